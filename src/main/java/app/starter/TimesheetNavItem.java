/*
 * Timesheet navigation entry; its fragment class is picked from the current period setting each
 * time it is requested.
 */
package app.starter;

import android.support.v4.app.Fragment;
import app.ui.Settings2;
import lc.st.duration.DailySheetFragment;
import lc.st.duration.MonthlySheetFragment;
import lc.st.duration.WeeklySheetFragment;
import lc.st.pro.R;

final class TimesheetNavItem extends NavigationItem {

	final StarterActivity activity;

    public TimesheetNavItem(final StarterActivity activity) {
		// The null fragment class is never read, because getFragmentClass is overridden below.
		super(activity.getResources(), null, R.string.timesheets);
		this.activity = activity;
	}

	@Override
	public final Class<? extends Fragment> getFragmentClass() {
		final Class<? extends Fragment> clz;
		// "monthly" and "weekly" map to their sheet fragments, and every other value defaults to
		// the daily sheet.
		switch (Settings2.getInstance(this.activity).getCurrentPeriod()) {
			case "monthly":
				clz = MonthlySheetFragment.class;
				break;
			case "weekly":
				clz = WeeklySheetFragment.class;
				break;
			default:
				clz = DailySheetFragment.class;
				break;
		}
		return clz;
	}
}
