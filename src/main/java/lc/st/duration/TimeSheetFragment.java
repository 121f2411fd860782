/*
 * Abstract base for time sheet screens: a PeriodFragment that also carries the StatisticsMarker
 * type.
 */
package lc.st.duration;

import app.ui.PeriodFragment;
import lc.st.statistics.StatisticsMarker;

public abstract class TimeSheetFragment extends PeriodFragment implements StatisticsMarker {
	/**
	 * The flag is passed on unchanged to PeriodFragment.
	 */
	public TimeSheetFragment(boolean hasTimecard) {
		super(hasTimecard);
	}
}
