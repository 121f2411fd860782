/*
 * Reports the range held in rangeStart and rangeEnd to the item's edit listener, smaller value
 * first.
 */
package app.timecard;

import android.view.View;

final class DurationClickListener implements View.OnClickListener {
	final WorkItem workItem;

	DurationClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	long rangeStart;
	long rangeEnd;

	public final void onClick(View v) {
		long start;
		long end;
		// Orders the two ends, so rangeStart 500 and rangeEnd 200 give onRangeSelected(200, 500).
		if (rangeStart < rangeEnd) {
			start = rangeStart;
			end = rangeEnd;
		} else {
			start = rangeEnd;
			end = rangeStart;
		}
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onRangeSelected(start, end);
		}
	}
}
