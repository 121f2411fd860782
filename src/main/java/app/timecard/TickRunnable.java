package app.timecard;

import app.ui.Settings2;

/**
 * Ticks about every mediumDelay until TimecardFragment.onPause() removes it. Each run schedules the next
 * one.
 */
final class TickRunnable implements Runnable {
	final TimecardFragment fragment;
	TickRunnable(TimecardFragment timecardFragment) {
		this.fragment = timecardFragment;
	}

	@Override
	public void run() {
		if (fragment.listener != null) {
			fragment.listener.refresh();
		}
		// The listener is refreshed before the running duration is checked.
		fragment.updateRunningDuration();
		fragment.getHandler().postDelayed(this, Settings2.getInstance(fragment.getActivity()).mediumDelay);
	}
}
