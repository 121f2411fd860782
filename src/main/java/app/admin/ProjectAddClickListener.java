package app.admin;

import android.view.View;

final class ProjectAddClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;

	ProjectAddClickListener(final ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Delegates the click to ProjectActivity.showTagsDialog.
		activity.showTagsDialog();
	}
}
