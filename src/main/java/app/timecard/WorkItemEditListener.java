/*
 * Callbacks that a WorkItem's click listeners raise. All of them pass the row's model except
 * onRangeSelected, which gets a range ordered start before end.
 */
package app.timecard;

public interface WorkItemEditListener {

	void onTimeEdit(WorkItemModel workItemModel);

	void onDelete(WorkItemModel workItemModel);

	void onUndo(WorkItemModel holder);

	public void onProjectEdit(WorkItemModel model);

	public void onTagEdit(WorkItemModel model);

	public void onNotesEdit(WorkItemModel model);

	public void onRangeSelected(long start, long end);

}
