/*
 * Dialog listing one project's activities. Picking an activity starts work through
 * ActivityItemClickListener, and Cancel closes the dialog. The project id is passed to the
 * constructor and kept across re-creation through the saved state under "projectId". That lets the
 * no-argument constructor, with its -1 sentinel, recover the id.
 */
package app.starter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;

import app.ui.SafeDialogFragment;
import app.ui.AppUtil;
import app.core.Project;
import app.core.WorkRepository;
import lc.st.pro.R;

public final class ProjectActivitiesDialog extends SafeDialogFragment {
	long projectId;

	public ProjectActivitiesDialog(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * Used when the framework re-creates the fragment. The -1 marker tells onCreateDialog to read
	 * the id from the saved state.
	 */
	public ProjectActivitiesDialog() {
		this.projectId = -1L;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// This only replaces the sentinel. An id given to the constructor is never overwritten by
		// saved state.
		if (this.projectId == -1L) {
			this.projectId = savedInstanceState.getLong("projectId", -1L);
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.project_activities_dialog, null);
		ListView results = (ListView) view.findViewById(R.id.project_activities_dialog_list);
		Project project = WorkRepository.getInstance(getActivity()).getProject(this.projectId);
		// The dialog is built before the list gets its click listener, because
		// ActivityItemClickListener needs this dialog to dismiss it.
		Dialog dialog = AppUtil.createThemedDialog(getActivity()).title(project.name).customView(view, false).negativeText(R.string.cancel).callback(new CancelButtonListener(this)).build();
		// The list shows an unmodifiable view of project.activities. Each row's text comes from
		// the item's toString through ArrayAdapter.
		results.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_list_item, Collections.unmodifiableList(project.activities)));
		results.setOnItemClickListener(new ActivityItemClickListener(this, dialog));
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Changes the window attributes object directly: background dim 0.7 and no window
		// animation.
		params.dimAmount = 0.7F;
		params.windowAnimations = 0;
		return dialog;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Stores the id before calling super, so a re-created instance can restore it in
		// onCreateDialog.
		outState.putLong("projectId", this.projectId);
		super.onSaveInstanceState(outState);
	}
}
