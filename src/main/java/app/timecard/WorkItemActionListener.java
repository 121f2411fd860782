/*
 * Carries out the row actions of one PeriodFragment: time edits, deletion with undo, project, tag
 * and note dialogs, and adding work for a selected range. Each dialog opens on the time card's
 * fragment manager. The row's work is made the tracked period's active work, so the dialog saves
 * to that work.
 */
package app.timecard;

import app.ui.Settings2;
import app.core.WorkRepository;

final class WorkItemActionListener implements WorkItemEditListener {
	final PeriodFragment fragment;

	WorkItemActionListener(PeriodFragment periodFragment) {
		this.fragment = periodFragment;
	}

	@Override
	public void onTimeEdit(WorkItemModel item) {
		fragment.timecard.editWork(item.work.id);
	}

	@Override
	public void onDelete(WorkItemModel item) {
		WorkRepository repository = WorkRepository.getInstance(fragment.getActivity());
		// Deletion is only scheduled, after the shortDelay setting; until it runs, onUndo can
		// cancel it, and refresh marks the row as deleted.
		repository.scheduleDeletion(item.getWorkId(), Settings2.getInstance(fragment.getActivity()).shortDelay);
	}

	@Override
	public void onUndo(WorkItemModel item) {
		// The flag is cleared first so the row stops showing as deleted.
		item.deleted = false;
		WorkRepository repository = WorkRepository.getInstance(fragment.getActivity());
		repository.cancelDeletion(item.getWorkId());
	}

	@Override
	public void onProjectEdit(WorkItemModel item) {
		ChangeWorkDialog dialog = new ChangeWorkDialog();
		// dialog.work lets updateWork keep saving to this work even if the shown day changes
		// meanwhile.
		dialog.work = item.work;
		dialog.showChangeWork(fragment.timecard.getFragmentManager(), item.work.projectId, item.work.activityId, item.work.projectName,
				item.work.activityName);
		fragment.timecard.getTrackedPeriod().setActiveWork(item.work);
	}

	@Override
	public void onTagEdit(WorkItemModel item) {
		TagSelectionHandler dialog = new TagSelectionHandler();
		dialog.work = item.work;
		dialog.setSelectedTags(item.work.getTags());
		dialog.show(fragment.timecard.getFragmentManager(), "dialog-fragment");
		fragment.timecard.getTrackedPeriod().setActiveWork(item.work);
	}

	@Override
	public void onNotesEdit(WorkItemModel item) {
		fragment.timecard.getTrackedPeriod().setActiveWork(item.work);
		NoteDialogFragment dialog = new NoteDialogFragment();
		dialog.work = item.work;
		dialog.noteText = item.work.details;
		dialog.show(fragment.timecard.getFragmentManager(), "dialog-fragment");
	}

	@Override
	public void onRangeSelected(long t0, long t1) {
		fragment.timecard.addWork(t0, t1);
	}
}
