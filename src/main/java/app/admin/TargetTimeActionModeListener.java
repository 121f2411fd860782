/*
 * Drives the multi-select action mode of TargetTimeFragment's weekday list. Creating the mode
 * stores it on the fragment and inflates the menu, with the reset item hidden and the edit item
 * wired to EditTargetTimeListener. Preparing the mode hides the toolbar, and destroying it shows
 * the toolbar again and clears the stored mode. The title is recomputed on each check change.
 */
package app.admin;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import app.ui.AppUtil;
import lc.st.pro.R;

final class TargetTimeActionModeListener implements AbsListView.MultiChoiceModeListener {
    final TargetTimeFragment fragment;
    TargetTimeActionModeListener(TargetTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        updateTitle(mode);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // store action mode so the fragment can finish it
        fragment.actionMode = mode;

        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_target_time, menu);

        menu.findItem(R.id.menu_reset_target_time).setVisible(false);
        menu.findItem(R.id.menu_edit_target_time).setOnMenuItemClickListener(new EditTargetTimeListener(this));
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        AppUtil.hideToolbar(fragment.getActivity());

        updateTitle(mode);
        return true;
    }


    /**
     * Uses the singular string when exactly one row is checked and the plural one otherwise,
     * passing the count as format argument; for example, 3 checked rows give the n-days text
     * filled with 3.
     */
    private void updateTitle(ActionMode mode) {
        ListView listView = fragment.listView;

        int size = listView.getCheckedItemCount();
        int resId = (size == 1) ? R.string.one_day_selected : R.string.n_days_selected;
        mode.setTitle(fragment.getActivity().getString(resId, size));
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actMode) {
        AppUtil.showToolbar(fragment.getActivity());
        fragment.actionMode = null;
    }
}
