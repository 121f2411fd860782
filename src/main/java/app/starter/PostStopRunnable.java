package app.starter;

/**
 * projectId holds the old project id from onWorkStoppedAndStarted.
 */
final class PostStopRunnable implements Runnable {

	final long projectId;
	final StarterCallbacks owner;

	/**
	 * Runnable for onWorkStoppedAndStarted
	 */
	PostStopRunnable(StarterCallbacks parent, long projectId)
	{
		this.owner = parent;
		this.projectId = projectId;
	}

	@Override
	public final void run() {
		StarterFragment.updateForWork(owner.starter, projectId);
	}
}
