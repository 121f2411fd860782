/*
 * Click listener that opens the project color chooser on the ProjectActivity it was built with;
 * the clicked view is ignored.
 */
package app.admin;

import android.view.View;

final class ProjectColorClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;

	ProjectColorClickListener(final ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Delegates the click to ProjectActivity.showColorChooser.
		activity.showColorChooser();
	}
}
