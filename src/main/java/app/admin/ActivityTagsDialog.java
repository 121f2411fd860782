/*
 * Tag picker for one activity: the base TagSelectionDialogFragment handles the selection, and this
 * subclass keeps the activity id across recreation and passes the chosen tags with that id to
 * ProjectActivity.updateActivityTags.
 */
package app.admin;

import android.os.Bundle;

import java.util.List;

import app.ui.TagSelectionDialogFragment;
import app.core.Tag;

public final class ActivityTagsDialog extends TagSelectionDialogFragment {
	/**
	 * Saved and restored so a recreated dialog still reports tags for the same activity. It stays
	 * 0 with the no-arg constructor until restored.
	 */
	private long activityId;

	public ActivityTagsDialog() {}

	public ActivityTagsDialog(final long activityId) {
		this.activityId = activityId;
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// The "activityId" key must match the one read back in onCreate.
		outState.putLong("activityId", activityId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		if (savedInstanceState != null)
			activityId = savedInstanceState.getLong("activityId");
		super.onCreate(savedInstanceState);
	}

	/**
	 * The host activity must be a ProjectActivity for the cast to succeed.
	 */
	@Override
	protected final void onTagsSelected(final List<Tag> tags) {
		((ProjectActivity) getActivity()).updateActivityTags(activityId, tags);
	}
}
