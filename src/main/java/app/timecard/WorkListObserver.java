/*
 * Scrolls the page to its end on each adapter data change, but only while the time card is visible
 * and updates are enabled.
 */
package app.timecard;

import android.database.DataSetObserver;

final class WorkListObserver extends DataSetObserver {
	final PeriodFragment fragment;
	WorkListObserver(PeriodFragment periodFragment) {
		super();
		this.fragment = periodFragment;
	}

	@Override
	public void onChanged() {
		if (fragment.timecard.visible && fragment.timecard.updatesEnabled) {
			fragment.scrollToBottom();
		}
	}
}
