/*
 * Activity page of ChangeWorkDialog; an activity pick goes to the parent dialog's updateWork
 * together with its project.
 */
package app.timecard;

import app.ui.ActivitySelectionFragment;

public final class ChangeWorkFragment extends ActivitySelectionFragment {

	@Override
	protected final void onActivityPicked(long projectId, long activityId) {
		((ChangeWorkDialog) getParentFragment()).updateWork(projectId, activityId);
	}

}
