/*
 * Confirm-button handler for DeleteProjectDialog. If the project is the one being tracked, it
 * stops tracking first, then queues a ProjectDeleteTask on the repository's executor and asks the
 * ProjectsFragment of the dialog's activity to refresh its list.
 */
package app.admin;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.FragmentFinder;
import app.core.Project;
import app.core.ProjectDeleteTask;
import app.core.WorkRepository;

final class DeleteProjectListener extends MaterialDialog.ButtonCallback {
    final DeleteProjectDialog owner;
    final Context context;
    final Project project;

    DeleteProjectListener(DeleteProjectDialog owner, Context context, Project project) {
        this.owner = owner;
        this.context = context;
        this.project = project;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        WorkRepository repository = WorkRepository.getInstance(context);

        // The tracking check and autoStop run on this thread before the delete task is queued.
        if (repository.state.isProjectTracked(project.id)) {
            repository.autoStop();
        }
        repository.runOnExecutor(new ProjectDeleteTask(repository, project.id));

        ProjectsFragment fragment = FragmentFinder.findFragment(owner.getActivity(), ProjectsFragment.class);
        fragment.refreshProjects();
    }
}
