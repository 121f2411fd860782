/*
 * One page of the daily sheet. Its list uses a DailyPeriodAdapter for the page's period, and group
 * clicks and long presses go to handlers that scroll the sheet's time card to the chosen work.
 */
package lc.st.duration;

import android.widget.ExpandableListView;

public final class DailySheetListFragment extends DurationFragment {

    public DailySheetListFragment() {
        // intentionally left blank
    }

    public DailySheetListFragment(DailySheetFragment sheet) {
        super(sheet);
    }

    @Override
    protected WorkListAdapter createAdapter(long continuationTime) {
        return new DailyPeriodAdapter(sheet.getActivity(), continuationTime);
    }

    @Override
    protected void onListCreated(ExpandableListView list) {
        list.setOnGroupClickListener(new GroupClickHandler(this, list));

        list.setOnItemLongClickListener(new ItemLongClickHandler(this, list));
        super.onListCreated(list);
    }
}
