/*
 * Click listener for a row's delete control: it holds the ProjectActivity and the row's
 * ProjectActivityLayout, and on click asks the activity to remove that layout.
 */
package app.admin;

import android.view.View;

final class ActivityDeleteClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;
	final ProjectActivityLayout layout;

	ActivityDeleteClickListener(final ProjectActivity activity, final ProjectActivityLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onClick(final View v) {
		// Passes the layout this listener was built for, so each row reports its own layout.
		activity.removeActivity(layout);
	}
}
