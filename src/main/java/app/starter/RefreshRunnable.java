package app.starter;

/**
 * Posted task that re-runs scrollToTop on the starter fragment.
 */
final class RefreshRunnable implements Runnable {
	final StarterFragment starter;

	RefreshRunnable(StarterFragment starterFragment) {
		this.starter = starterFragment;
	}

	@Override
	public final void run() {
		StarterFragment.scrollToTop(this.starter);
	}
}
