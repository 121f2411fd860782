package lc.st.duration;

import app.ui.PeriodFragment;
import lc.st.statistics.StatisticsMarker;

public abstract class DurationActivity extends PeriodFragment implements StatisticsMarker {
	/**
	 * The flag is passed on unchanged to PeriodFragment.
	 */
	public DurationActivity(boolean hasTimecard) {
		super(hasTimecard);
	}
}
