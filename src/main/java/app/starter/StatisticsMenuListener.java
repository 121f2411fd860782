/*
 * Maps action-bar navigation positions to statistics fragments in StarterActivity: 0 is daily, 1
 * is weekly and 2 is monthly.
 */
package app.starter;

import android.support.v7.app.ActionBar;
import lc.st.statistics.DailyStatisticsFragment;
import lc.st.statistics.MonthlyStatisticsFragment;
import lc.st.statistics.WeeklyStatisticsFragment;

final class StatisticsMenuListener implements ActionBar.OnNavigationListener {
	final StarterActivity activity;

	StatisticsMenuListener(final StarterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
		switch (itemPosition) {
			case 0:
				this.activity.showFragment(DailyStatisticsFragment.class);
				break;
			case 1:
				this.activity.showFragment(WeeklyStatisticsFragment.class);
				break;
			case 2:
				this.activity.showFragment(MonthlyStatisticsFragment.class);
				break;
		}
		// Returns true even for positions above 2, which show nothing new. For example, position 3
		// changes no fragment but is still reported as handled.
		return true;
	}
}
