/*
 * Forwards a click to the edit listener's onTagEdit with the item's model; ignored without a
 * listener.
 */
package app.timecard;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
	final WorkItem workItem;

	TagClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onTagEdit(workItem.getModel());
		}
	}
}
