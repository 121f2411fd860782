/*
 * Statistics navigation entry whose fragment class is chosen at call time from the current period
 * setting.
 */
package app.starter;

import android.support.v4.app.Fragment;
import app.ui.Settings2;
import lc.st.pro.R;
import lc.st.statistics.DailyStatisticsFragment;
import lc.st.statistics.MonthlyStatisticsFragment;
import lc.st.statistics.WeeklyStatisticsFragment;

final class StatisticsNavItem extends NavigationItem {

	final StarterActivity activity;

    public StatisticsNavItem(final StarterActivity activity) {
		// Passes a null fragment class, because the override below works the class out on each
		// call instead.
		super(activity.getResources(), null, R.string.statistics);
		this.activity = activity;
	}

	@Override
	public final Class<? extends Fragment> getFragmentClass() {
		final Class<? extends Fragment> clz;
		// Reads the setting on every call. "monthly" and "weekly" pick their fragments, and any
		// other value, including unknown ones, picks daily.
		switch (Settings2.getInstance(this.activity).getCurrentPeriod()) {
			case "monthly":
				clz = MonthlyStatisticsFragment.class;
				break;
			case "weekly":
				clz = WeeklyStatisticsFragment.class;
				break;
			default:
				clz = DailyStatisticsFragment.class;
				break;
		}
		return clz;
	}
}
