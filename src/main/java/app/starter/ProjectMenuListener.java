/*
 * Shows daily, weekly or monthly timesheet fragments in StarterActivity according to the
 * action-bar navigation position.
 */
package app.starter;

import android.support.v7.app.ActionBar;
import lc.st.duration.DailySheetFragment;
import lc.st.duration.MonthlySheetFragment;
import lc.st.duration.WeeklySheetFragment;

final class ProjectMenuListener implements ActionBar.OnNavigationListener {

	final StarterActivity activity;

    ProjectMenuListener(final StarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
		switch (itemPosition) {
			case 0:
				this.activity.showFragment(DailySheetFragment.class);
				break;
			case 1:
				this.activity.showFragment(WeeklySheetFragment.class);
				break;
			// Every position other than 0 or 1 falls back to the monthly sheet. So position 2, or
			// any higher one, shows MonthlySheetFragment.
			default:
				this.activity.showFragment(MonthlySheetFragment.class);
				break;
		}
		// Returning true reports the selection as handled to the action bar.
		return true;
	}
}
