package app.starter;

/**
 * Run once the drawer has opened: selects drawer entry {@code childIndex} (the projects screen).
 */
final class SelectMenuEntryTask implements Runnable {

	final StarterActivity activity;
	final int childIndex;

	SelectMenuEntryTask(StarterActivity activity, int childIndex) {
		this.activity = activity;
		this.childIndex = childIndex;
	}

	@Override
	public final void run() {
		activity.selectMenuEntry(childIndex);
	}
}
