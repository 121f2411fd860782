/*
 * Handles a click on a project starter. If the project has activities, it opens
 * ProjectActivitiesDialog to pick one. Otherwise it starts work with no activity, collapses the
 * other starters and expands this one.
 */
package app.starter;

import android.app.Activity;
import android.view.View;

import java.util.Collections;

import app.core.Project;
import app.core.WorkRepository;

final class StarterProjectClickListener implements View.OnClickListener {

	final ProjectStarter starter;
	final Project project;
	final Activity activity;

	StarterProjectClickListener(ProjectStarter starter, Project project, Activity activity) {
		this.starter = starter;
		this.project = project;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		WorkRepository repository = WorkRepository.getInstance(starter.getContext());
		if (!Collections.unmodifiableList(this.project.activities).isEmpty()) {
			// The button is unchecked because work has not started yet. It only starts once an
			// activity is chosen in the dialog.
			starter.projectButton.setChecked(false);
			ProjectActivitiesDialog dialog = new ProjectActivitiesDialog(this.project.id);
			dialog.show(((StarterActivity) this.activity).fragmentManager, "dialog-fragment");
		} else {
			// A -1 activity id starts work on the project without an activity.
			repository.startWork(starter.getProject().id, -1L);
			// Inside this loop, starter is the loop variable and shadows the field. The comparison
			// with this.starter skips the clicked starter, which is expanded after the loop.
			for (ProjectStarter starter : starter.otherStarters) {
				if (starter != this.starter) {
					starter.collapse();
				}
			}
			starter.expand();
		}
	}
}
