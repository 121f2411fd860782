/*
 * After each data set change of the fragment's adapter, pushes the elapsed time and the work list
 * to the time card. It does this only when the adapter's current period equals the fragment's
 * time, so a load that finished for another page is ignored.
 */
package lc.st.duration;

import android.database.DataSetObserver;

import app.timecard.TimecardFragment;

final class ChangeObserver extends DataSetObserver {
	final LoadTask task;

	ChangeObserver(LoadTask task) {
		this.task = task;
	}

	@Override
	public final void onChanged() {
		final TimecardFragment tc = task.fragment.sheet.timeCard;
		final long time = task.fragment.time;
		if (tc != null && task.fragment.adapter.getCurrentPeriod() == time) {
			tc.setElapsed(time);
			tc.setWorkList(time, task.fragment.adapter.getWorks());
		}
	}
}
