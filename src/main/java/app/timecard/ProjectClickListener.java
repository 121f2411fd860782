/*
 * Forwards a click to the edit listener's onProjectEdit with the item's model; ignored when no
 * listener is set.
 */
package app.timecard;

import android.view.View;

final class ProjectClickListener implements View.OnClickListener {
	final WorkItem workItem;

	ProjectClickListener(WorkItem workItem) {
		this.workItem = workItem;
	}

	public final void onClick(View v) {
		if (this.workItem.editListener != null) {
			this.workItem.editListener.onProjectEdit(workItem.getModel());
		}
	}
}
