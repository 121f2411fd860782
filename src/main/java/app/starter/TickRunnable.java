package app.starter;

import app.core.TimerState;
import app.core.WorkRepository;

final class TickRunnable implements Runnable {
	final StarterFragment starter;

	TickRunnable(StarterFragment starterFragment) {
		this.starter = starterFragment;
	}

	@Override
	public final void run() {
		// Reposts itself every 1000 ms while starter.getActivity() is non-null, but updates the timer only
		// while work runs or is paused.
		if(this.starter.getActivity() != null) {
			TimerState state = WorkRepository.getInstance(this.starter.getActivity()).state;
			if(state.hasCurrentWork() || state.isPaused()) {
				StarterFragment.updateTimer(this.starter);
			}

			starter.getHandler().postDelayed(this, 1000L);
		}
	}
}
