package app.admin;

import java.util.List;

import app.ui.TagSelectionDialogFragment;
import app.core.Tag;

public final class ProjectTagChooser extends TagSelectionDialogFragment {
	@Override
	protected final void onTagsSelected(final List<Tag> selectedTags) {
		// Carries no activity id, unlike ActivityTagsDialog. The selection goes to
		// ProjectActivity.setProjectTags.
		((ProjectActivity) getActivity()).setProjectTags(selectedTags);
	}
}
