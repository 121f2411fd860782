/*
 * Click listener that opens the project tags dialog on its ProjectActivity, whichever view was
 * clicked.
 */
package app.admin;

import android.view.View;

final class ProjectTagsClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;

	ProjectTagsClickListener(final ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Delegates the click to ProjectActivity.showTagsDialog.
		activity.showTagsDialog();
	}
}
