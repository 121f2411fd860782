package app.starter;

/**
 * projectId holds the old project id from onWorkStopped.
 */
final class PostStopRunnable implements Runnable {

	final long projectId;
	final StarterCallbacks owner;

	/**
	 * Runnable for onWorkStopped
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
