/*
 * Shows a non-cancelable, indeterminate progress dialog whose message comes from a string
 * resource. The fragment is retained across configuration changes so the dialog survives rotation
 * while its task runs. ProgressTask creates, shows and dismisses it.
 */
package lc.st.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import app.ui.DebugLog;
import app.ui.SafeDialogFragment;

public final class ProgressDialogFragment extends SafeDialogFragment {

	private DebugLog log = DebugLog.forObject(this);
	private int messageResId;

	public ProgressDialogFragment() {
		setCancelable(false);
		setRetainInstance(true);
	}

	/**
	 * The id also goes into the arguments bundle, which survives recreation through the
	 * no-argument constructor; onCreateDialog reads only that bundle.
	 */
	public ProgressDialogFragment(int messageId) {
		messageResId = messageId;
		Bundle args = new Bundle();
		args.putInt("messageResId", messageId);
		setArguments(args);
		setCancelable(false);
		setRetainInstance(true);
	}

	@Override
	public final void onStop() {
		log.debug("Stopping progress dialog");
		super.onStop();
	}

	@Override
	public final void onStart() {
		log.debug("Starting progress dialog.");
		super.onStart();
	}

	@Override
	public final void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			// Clearing the dismiss message stops the retained dialog's teardown during rotation
			// from dismissing the fragment.
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		log.debug("Creating dialog");
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getActivity().getString(getArguments().getInt("messageResId")));
		return progressDialog;
	}
}
