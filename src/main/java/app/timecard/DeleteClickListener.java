/*
 * On click, marks the item's model deleted first, then reports it through onDelete if an edit
 * listener is set.
 */
package app.timecard;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final WorkItem workItem;

	DeleteClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		this.workItem.model.deleted = true;
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onDelete(workItem.getModel());
		}
	}
}
