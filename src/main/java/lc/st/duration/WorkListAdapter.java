/*
 * Base for the sheet list adapters. getGroupCount and getGroupView are final and forward to
 * countGroups and bindGroupView, and findWorkFor lets click handlers map a clicked list item back
 * to a Work. Subclasses also expose the current period start and the ledger on show.
 */
package lc.st.duration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import app.core.Work;
import app.core.WorkLedger;

public abstract class WorkListAdapter extends BaseExpandableListAdapter {
    protected abstract List<Work> getWorks();

    public abstract long getCurrentPeriod();
    public abstract void setCurrentPeriod(long startTime);
    public abstract void setDayWorks(WorkLedger ledger);
    public abstract WorkLedger getDayWorks();

    protected abstract int countGroups();

    /**
     * May return null for items that are not works, as DailyPeriodAdapter does.
     */
    protected abstract Work findWorkFor(Object item);

    @Override
    public final int getGroupCount() {
        return countGroups();
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        return bindGroupView(groupPosition, isExpanded, convertView, parent);
    }

    protected abstract View bindGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent);
}
