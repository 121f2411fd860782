/*
 * Project list adapter for ProjectsFragment. A click opens the row's project through the fragment,
 * and delete shows a DeleteProjectDialog for the row's id. Placeholder projects are neither
 * enabled nor deletable.
 */
package app.admin;

import android.content.Context;

import app.ui.ProjectListAdapter;
import app.core.Project;
import app.core.WorkRepository;

final class ProjectsAdapter extends ProjectListAdapter {
	final ProjectsFragment owner;

	ProjectsAdapter(final ProjectsFragment owner, final Context context) {
		super(context, true, false);
		this.owner = owner;
	}

	@Override
	public final boolean isEnabled(final int position) {
		Project project = (Project) getItem(position);
		// Placeholder projects, as judged by WorkRepository, are disabled whatever the base class
		// would say.
		if (WorkRepository.isPlaceholder(project)) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	protected final void onItemClick(final int position) {
		owner.openProject(getItemId(position));
	}

	@Override
	protected final void onDelete(final int position) {
		final long projectId = getItemId(position);
		final DeleteProjectDialog dialog = new DeleteProjectDialog(projectId);
		dialog.show(owner.getFragmentManager(), null);
	}

	@Override
	protected final boolean isDeletable(final int position) {
		// Deletability follows isEnabled, so placeholders can't be deleted, and for other rows the
		// base class decides.
		return isEnabled(position);
	}
}
