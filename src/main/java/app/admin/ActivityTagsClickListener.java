/*
 * Click listener for a row's tags control: on click it reads the row's Activity from the layout
 * and opens an ActivityTagsDialog for it on the ProjectActivity's support fragment manager.
 */
package app.admin;

import android.view.View;

import app.core.Activity;

final class ActivityTagsClickListener implements android.view.View.OnClickListener {
	final ProjectActivity activity;
	final ProjectActivityLayout layout;

	ActivityTagsClickListener(final ProjectActivity activity, final ProjectActivityLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public final void onClick(final View v) {
		// The local shadows the activity field, so the field is reached through this.activity
		// below.
		Activity activity = layout.getActivity();
		// The dialog is keyed by the row's activity id and starts with its current tags selected.
		// The choice returns through onTagsSelected.
		ActivityTagsDialog tagDialog = new ActivityTagsDialog(activity.id);
		tagDialog.setSelectedTags(activity.tags);
		// The null tag leaves the dialog without a fragment tag.
		tagDialog.show(this.activity.getSupportFragmentManager(), null);
	}
}
