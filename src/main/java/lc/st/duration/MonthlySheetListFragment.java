/*
 * Duration list fragment that shows its sheet's periods month by month through a
 * MonthlyPeriodAdapter.
 */
package lc.st.duration;

public final class MonthlySheetListFragment extends DurationFragment {

	public MonthlySheetListFragment() {
		// intentionally left blank
	}
	
	public MonthlySheetListFragment(TimeSheetFragment sheet) {
		super(sheet);
	}

	@Override
	protected WorkListAdapter createAdapter(long startTime) {
		// The probe value is sized for monthly totals with three-digit hours.
		return new MonthlyPeriodAdapter(this, sheet.getActivity(), startTime, "999h 59'");
	}
}
