/*
 * Starts work on the dialog's project with the activity picked from its list, then closes the
 * dialog.
 */
package app.starter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.core.Activity;
import app.core.WorkRepository;

final class ActivityItemClickListener implements AdapterView.OnItemClickListener {

	final ProjectActivitiesDialog fragment;
	final Dialog dialog;

	ActivityItemClickListener(final ProjectActivitiesDialog fragment, final Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The adapter item at the clicked position is cast to Activity, so the list must hold
		// project activities. The dialog is dismissed only after startWork returns.
		WorkRepository.getInstance(this.fragment.getActivity()).startWork(this.fragment.projectId,
				((Activity) parent.getAdapter().getItem(position)).id);
		this.dialog.dismiss();
	}
}
