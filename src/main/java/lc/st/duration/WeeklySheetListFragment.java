/*
 * Shows the sheet's periods week by week through a WeeklyPeriodAdapter, mirroring the monthly list
 * fragment.
 */
package lc.st.duration;

public final class WeeklySheetListFragment extends DurationFragment {

	public WeeklySheetListFragment() {
		// intentionally left blank
	}

	public WeeklySheetListFragment(TimeSheetFragment sheet) {
		super(sheet);
	}

	@Override
	protected WorkListAdapter createAdapter(long startTime) {
		// The probe value is sized for weekly totals with three-digit hours.
		return new WeeklyPeriodAdapter(this, sheet.getActivity(), startTime, "999h 59'");
	}
}
