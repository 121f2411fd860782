/*
 * Hosts the weekday target-time list. onCreateView inflates the ListView, gives it a themed
 * bottom-panel background, and attaches WeekdayAdapter and TargetTimeActionModeListener. The
 * listener stores the active action mode in actionMode, which onStop finishes. getCheckedIds turns
 * the list's checked positions into item ids for the edit dialog.
 */
package app.admin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import app.ui.AppUtil;
import app.ui.TimeFormatter;
import lc.st.pro.R;

/**
 * Lists the default target time for each weekday. Several days can be checked and then edited
 * together in WeekdayTargetTimeDialog.
 */
public class TargetTimeFragment extends Fragment implements ListSelectionHost {


    /**
     * Set by the action-mode listener while multi-select is active, and null otherwise.
     */
    ActionMode actionMode;

    ListView listView;
    private AbsListView.MultiChoiceModeListener choiceListener;
    WeekdayAdapter adapter;

    public TargetTimeFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Shared duration formatter, created lazily by WeekdayAdapter.getDetails.
     */
    TimeFormatter helper;

    @Override
    public final void onStop() {
        if(actionMode != null) {
            actionMode.finish();
        }
        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppUtil.trackFragmentScreen(this, "Weekday target times");
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.listView = (ListView) inflater.inflate(R.layout.target_time, container, false);
        // If the theme attribute resolves to a resource id it is applied as a background resource;
        // on -1 the color lookup with a red fallback is used instead.
        int color = AppUtil.getThemeResourceId(getActivity(), R.attr.bottomPanelBackground);
        if(color != -1) {
            listView.setBackgroundResource(color);
        }
        else {
            listView.setBackgroundColor(AppUtil.getThemeColor(getActivity(), R.attr.bottomPanelBackground, R.color.red));
        }

        adapter = new WeekdayAdapter(this, getActivity());

        this.listView.setAdapter(adapter);

        choiceListener = new TargetTimeActionModeListener(this);
        listView.setMultiChoiceModeListener(choiceListener);


        return listView;
    }

    final long[] getCheckedIds() {
        // Before the view exists nothing can be checked, so an empty array is returned.
        if(listView == null) {
            return new long[0];
        }

        SparseBooleanArray selectedIds = listView.getCheckedItemPositions();

        int numSelected = selectedIds.size();

        long[] ids = new long[listView.getCheckedItemCount()]; int n = 0;

        // The array length counts the checked rows only. Entries recorded as unchecked are
        // skipped.
        for (int i = 0; i < numSelected; i++) {
            if (selectedIds.get(selectedIds.keyAt(i))) {
                // For example, positions {1: true, 3: false, 4: true} with a checked count of 2
                // give the item ids of rows 1 and 4.
                ids[n++] = listView.getItemIdAtPosition(selectedIds.keyAt(i));
            }
        }
        return ids;
    }
}
