package app.starter;

import app.core.WorkRepository;

final class TickRunnable implements Runnable {
	final StarterFragment starter;

	TickRunnable(StarterFragment starterFragment) {
		this.starter = starterFragment;
	}

	@Override
	public final void run() {
		// Reposts itself every 1000 ms while starter.getActivity() is non-null, but updates the timer only
		// while work runs.
		if(this.starter.getActivity() != null) {
			if(WorkRepository.getInstance(this.starter.getActivity()).state.hasCurrentWork()) {
				StarterFragment.updateTimer(this.starter);
			}

			starter.getHandler().postDelayed(this, 1000L);
		}
	}
}
