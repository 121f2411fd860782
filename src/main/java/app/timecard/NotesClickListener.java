/*
 * Forwards a click to the edit listener's onNotesEdit with the item's model; ignored when no
 * listener is set.
 */
package app.timecard;

import android.view.View;

final class NotesClickListener implements View.OnClickListener {
	final WorkItem workItem;

	NotesClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onNotesEdit(workItem.getModel());
		}
	}
}
