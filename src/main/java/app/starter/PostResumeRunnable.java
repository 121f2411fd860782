package app.starter;

/**
 * Runs updateForWork for the project that onWorkStarted started.
 */
final class PostResumeRunnable implements Runnable{

	final long newPID;
	final StarterCallbacks owner;

	/**
	 * Runnable for onWorkStarted
	 */
	PostResumeRunnable(StarterCallbacks parent, long newPID)
	{
		this.owner = parent;
		this.newPID = newPID;
	}

	@Override
	public final void run() {
		StarterFragment.updateForWork(owner.starter, newPID);
	}

}
