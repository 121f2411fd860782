package app.admin;

import android.content.Context;

import app.ui.FragmentFinder;
import app.core.Project;
import app.core.ProjectDeleteTask;
import app.core.WorkRepository;

/**
 * Handles confirmation of a project deletion.
 */
final class DeleteProjectListener extends com.a.a.h {
    final DeleteProjectDialog owner;
    final Context context;
    final Project project;

    DeleteProjectListener(DeleteProjectDialog owner, Context context, Project project) {
        this.owner = owner;
        this.context = context;
        this.project = project;
    }

    @Override
    public final void a(com.a.a.c_2 dialog) {
        WorkRepository repository = WorkRepository.getInstance(context);

        // A project that is currently active is stopped before its delete task is queued.
        if (repository.state.isActive(project.id)) {
            repository.autoStop();
        }
        repository.runOnExecutor(new ProjectDeleteTask(repository, project.id));

        // The list reload is requested as soon as the task is queued.
        ProjectsFragment fragment = FragmentFinder.findFragment(owner.D, ProjectsFragment.class);
        ProjectsFragment.reloadList(fragment);
    }
}
