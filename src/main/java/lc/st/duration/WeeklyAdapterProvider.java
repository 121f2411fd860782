package lc.st.duration;

public final class WeeklyAdapterProvider extends DurationFragment {

	public WeeklyAdapterProvider() {
		// intentionally left blank
	}

	public WeeklyAdapterProvider(TimeSheetFragment sheet) {
		super(sheet);
	}

	@Override
	protected WorkListAdapter createAdapter(long startTime) {
		// The probe value is sized for weekly totals with three-digit hours.
		return new WeeklyPeriodAdapter(this, sheet.getActivity(), startTime, "999h 59'");
	}
}
