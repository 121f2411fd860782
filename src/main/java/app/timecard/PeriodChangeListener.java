/*
 * Listener that PeriodFragment registers on its TrackedPeriod in onStart; each change is logged
 * and the page is rebuilt through refresh.
 */
package app.timecard;

final class PeriodChangeListener implements Refreshable {
	final PeriodFragment fragment;
	PeriodChangeListener(PeriodFragment periodFragment) {
		fragment = periodFragment;
	}

	@Override
	public void refresh() {
		fragment.log.debug("Work list changed. Need to update period view.");
		fragment.refresh();
	}
}
