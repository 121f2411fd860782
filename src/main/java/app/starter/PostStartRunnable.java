package app.starter;

/**
 * Runs updateForWork for the project of the work that onRunningWorkCreated started.
 */
final class PostStartRunnable implements Runnable {

	final long newID;
	final StarterCallbacks owner;

	/**
	 * Runnable for listener's onRunningWorkCreated
	 */
	PostStartRunnable(StarterCallbacks parent, long newID)
	{
		this.owner = parent;
		this.newID = newID;
	}

	@Override
	public final void run() {
		StarterFragment.updateForWork(owner.starter, newID);
	}

}
