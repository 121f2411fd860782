/*
 * Project page of ChangeWorkDialog; a project pick is saved with no activity (-1) through
 * updateWork.
 */
package app.timecard;

import app.ui.ProjectSelectionFragment;

public final class ChangeWorkPage extends ProjectSelectionFragment {

	@Override
	protected final void onProjectPicked(long id) {
		((ChangeWorkDialog) getParentFragment()).updateWork(id, -1L);
	}
}
