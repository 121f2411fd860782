package app.timecard;

import android.os.Bundle;

import app.ui.DebugLog;
import app.ui.FragmentFinder;
import app.ui.TimeRangeFragment;

/**
 * Time range page bound to the tracked period of the time card fragment.
 */
public class TrackedPeriodFragment extends TimeRangeFragment {

	private DebugLog log = DebugLog.forObject(this);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final TrackedPeriod getTrackedPeriod() {
		// Finds the time card by its class name as tag. PeriodFragment saves that same name under
		// "topLevelTagName".
		TimecardFragment fragment = (TimecardFragment) FragmentFinder.findFragmentByTag(getActivity(),
				TimecardFragment.class.getName());
		// Null when the time card shows no page at the current time. Callers must handle a null
		// period.
		TrackedPeriod period = fragment.getTrackedPeriod();
		if (period == null) {
			log.warn("Tracked period is null, this will result in the keyboard being disabled.");
		}
		return period;
	}

}
