package lc.st.duration;

public final class MonthlyAdapterProvider extends DurationFragment {

	public MonthlyAdapterProvider() {
		// intentionally left blank
	}
	
	public MonthlyAdapterProvider(TimeSheetFragment sheet) {
		super(sheet);
	}

	@Override
	protected WorkListAdapter createAdapter(long startTime) {
		// The probe value is sized for monthly totals with three-digit hours.
		return new MonthlyPeriodAdapter(this, sheet.getActivity(), startTime, "999h 59'");
	}
}
