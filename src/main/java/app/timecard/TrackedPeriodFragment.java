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
	// The period first found. The home screen's tick can move the time card back to today while
	// the dialog is open; the work being added stays on the period the picker was bound to.
	private TrackedPeriod boundPeriod;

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
		TrackedPeriod period = boundPeriod != null ? boundPeriod : (boundPeriod = fragment.getTrackedPeriod());
		if (period == null) {
			log.warn("Tracked period is null, this will result in the keyboard being disabled.");
		}
		return period;
	}

}
