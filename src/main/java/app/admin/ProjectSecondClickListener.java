package app.admin;

import android.view.View;

final class ProjectSecondClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;

	ProjectSecondClickListener(final ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Delegates the click to ProjectActivity.showColorChooser.
		activity.showColorChooser();
	}
}
