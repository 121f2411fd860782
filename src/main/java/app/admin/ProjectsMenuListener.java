/*
 * Handles the add-project menu item. It counts existing projects, keeping the count at 0 when only
 * internal projects exist. It opens ProjectActivity with id -1 unless AppUtil.checkFreeLimit
 * returns true for that count.
 */
package app.admin;

import android.view.MenuItem;

import java.util.List;

import app.ui.AppUtil;
import app.core.Project;
import app.core.WorkRepository;

final class ProjectsMenuListener implements MenuItem.OnMenuItemClickListener {
	final ProjectsFragment owner;

	ProjectsMenuListener(final ProjectsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem item) {
		int projectCount = 0;
		if (!WorkRepository.getInstance(owner.getActivity()).hasOnlyInternalProjects()) {
			List<Project> projects = WorkRepository.getInstance(owner.getActivity()).loadProjects();
			projectCount = projects.size();
		}
		// The extra argument 0 is passed to checkFreeLimit as is. The click is always reported as
		// handled, even when nothing opens.
		if (!AppUtil.checkFreeLimit(owner.getActivity(), projectCount, 0)) {
			owner.openProject(-1L);
		}
		return true;
	}
}
