package lc.st.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import app.ui.DebugLog;
import app.ui.SafeDialogFragment;

/**
 * Indeterminate progress dialog that the user cannot cancel, shown by ProgressTask while
 * background work runs.
 */
public final class ProgressDialogFragment extends SafeDialogFragment {

	private DebugLog log = DebugLog.forObject(this);
	private int messageResId;

	/**
	 * Keeps only the string resource id; the text is resolved in onCreateDialog, so an activity
	 * must be attached by then.
	 */
	public ProgressDialogFragment(int messageId) {
		messageResId = messageId;
		showsDialog = false;
		if (dialog != null) {
			dialog.setCancelable(false);
		}
		j();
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
		if (dialog != null && dismissed) {
			dialog.setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		log.debug("Creating dialog");
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(activity.getString(messageResId));
		return progressDialog;
	}
}
