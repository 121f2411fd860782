/*
 * Deferred scroll to the last adapter position; it checks for a list and an adapter again, since
 * the view may be gone by the time it runs.
 */
package app.timecard;

final class ScrollToEndRunnable implements Runnable {
	final PeriodFragment fragment;

	ScrollToEndRunnable(PeriodFragment periodFragment) {
		this.fragment = periodFragment;
	}

	@Override
	public void run() {
		if (fragment.listView != null && fragment.adapter != null) {
			fragment.listView.smoothScrollToPosition(fragment.adapter.getCount());
		}
	}
}
