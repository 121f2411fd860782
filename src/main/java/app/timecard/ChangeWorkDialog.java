/*
 * Dialog that lets the user reassign a work's project and activity. Its project page
 * (ChangeWorkPage) and activity page (ChangeWorkFragment) both report a pick through updateWork.
 * updateWork writes the pick to the edited work, saves it through WorkRepository, rebinds the row
 * on screen and then cancels the dialog kept from onCreateDialog. showChangeWork stores the
 * current selection on inherited fields before showing the dialog.
 */
package app.timecard;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import app.ui.ActivitySelectionFragment;
import app.ui.FragmentFinder;
import app.ui.PeriodPagerFragment;
import app.ui.ProjectSelectionFragment;
import app.ui.TimeRangeFragment;
import app.ui.WorkHistoryFragment;
import app.core.Activity;
import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import lc.st.pro.R;

public class ChangeWorkDialog extends PeriodPagerFragment {
	private Dialog currentDialog;

	public ChangeWorkDialog() {
		super();
		// No done button: a pick on either page saves and then closes the dialog itself.
		showDoneButton = false;
	}

	@Override
	protected boolean hasNavigation() {
		return true;
	}

	@Override
	protected ProjectSelectionFragment createProjectSelectionFragment() {
		// A project picked on this page arrives at updateWork with activity -1.
		ProjectSelectionFragment projectSelectionFragment = new ChangeWorkPage();
		projectSelectionFragment.titleResource = R.string.change_work;
		return projectSelectionFragment;
	}

	@Override
	protected TimeRangeFragment createTimeRangeFragment() {
		// Null time range and history pages.
		return null;
	}

	@Override
	protected final void onBeforeSave() {

	}

	@Override
	protected final void onAfterSave() {

	}

	@Override
	protected WorkHistoryFragment createWorkHistoryFragment() {
		return null;
	}

	@Override
	protected boolean hasTimePicker() {
		return false;
	}

	@Override
	protected final void refreshContent() {

	}

	@Override
	protected final void onPageReady() {
	}

	@Override
	protected final ActivitySelectionFragment createActivitySelectionFragment() {
		return new ChangeWorkFragment();
	}

	/**
	 * Applies a project and activity pick to the work that TimecardFragment.getEditedWork chooses.
	 */
	protected void updateWork(long projectId, long activityId) {
		// With no time card found nothing is saved, but the dialog is still cancelled below.
		TimecardFragment timecard = FragmentFinder.findFragment(getActivity(), TimecardFragment.class);
		if (timecard != null) {

			Work target = timecard.getEditedWork(work);
			// The row is looked up before the save so it can be rebound afterwards; it is null
			// when the work is not on the shown page.
			WorkItem item = target == null ? null : timecard.findItem(target.id);
			if (target != null) {
				target.setProjectId(projectId);
				target.setActivityId(activityId);

				WorkRepository repository = WorkRepository.getInstance(timecard.getActivity());

				Project project = repository.getProject(projectId);
				// An unknown project changes only the ids, and the stored names stay as they were.
				if (project != null) {
					target.setProjectName(project.name);
					// A project-only pick (activityId -1) clears the activity name; an activity id
					// the project does not know keeps the old name.
					if (activityId != -1L) {
						Activity activity = project.findActivity(activityId);
						if (activity != null) {
							target.setActivityName(activity.name);
						}
					} else {
						target.setActivityName(null);
						target.setActivityId(-1L);
					}
				}

				repository.saveWork(target, null, true);

				if (item != null) {
					// The row shown for the work is redrawn from the updated work.
					item.bindBackground();
					item.bindTagsAndNotes();
				}
			}
		}
		// The dialog is cancelled whether or not a save happened, so every pick closes it.
		if (currentDialog != null) {
			currentDialog.cancel();
			currentDialog = null;
		}
	}

	public final void showChangeWork(FragmentManager fragmentManager, long date, long finish, String startText, String finishText) {
		// The four arguments become the current project id, activity id, project name and activity
		// name.
		this.projectId = date;
		this.activityId = finish;
		this.projectName = startText;
		this.activityName = finishText;
		show(fragmentManager, "dialog-fragment");
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept so that updateWork can cancel it after a pick.
		currentDialog = super.onCreateDialog(savedInstanceState);
		// In landscape the window has no title; requestWindowFeature has to run before the dialog
		// is shown.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		return currentDialog;
	}
}
