/*
 * Forwards a click to the edit listener's onTimeEdit with the item's model; ignored when no
 * listener is set.
 */
package app.timecard;

import android.view.View;

final class TimeClickListener implements View.OnClickListener {
	final WorkItem workItem;

	TimeClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onTimeEdit(workItem.getModel());
		}
	}
}
