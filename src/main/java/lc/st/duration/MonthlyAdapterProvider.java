package lc.st.duration;

public final class MonthlyAdapterProvider extends DurationFragment {

	public MonthlyAdapterProvider() {
		// intentionally left blank
	}
	
	public MonthlyAdapterProvider(DurationActivity durationActivity) {
		super(durationActivity);
	}

	@Override
	protected WorkListAdapter createAdapter(long startTime) {
		// The probe value is sized for monthly totals with three-digit hours.
		return new MonthlyPeriodAdapter(this, activity.getActivity(), startTime, "999h 59'");
	}
}
