package app.starter;

/**
 * Despite its name, newID holds the old project id from onWorkStopped.
 */
final class PostStopRunnable implements Runnable {

	final long newID;
	final StarterCallbacks owner;

	/**
	 * Runnable for onWorkStopped
	 */
	PostStopRunnable(StarterCallbacks parent, long newID)
	{
		this.owner = parent;
		this.newID = newID;
	}

	@Override
	public final void run() {
		StarterFragment.updateForWork(owner.starter, newID);
	}
}
