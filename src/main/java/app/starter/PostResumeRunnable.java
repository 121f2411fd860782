package app.starter;

/**
 * Runs updateForWork for the project of the work that onWorkStopped stopped.
 */
final class PostResumeRunnable implements Runnable{

	final long newPID;
	final StarterCallbacks owner;

	/**
	 * Runnable for onWorkStopped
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
