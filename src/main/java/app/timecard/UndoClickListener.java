/*
 * Forwards a click to the edit listener's onUndo with the item's model; ignored when no listener
 * is set.
 */
package app.timecard;

import android.view.View;

final class UndoClickListener implements View.OnClickListener {
	final WorkItem workItem;

	UndoClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onUndo(workItem.getModel());
		}
	}
}
