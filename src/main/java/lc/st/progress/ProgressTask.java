/*
 * Base for background tasks that show a progress dialog while they run. onPreExecute shows the
 * dialog through the subclass's showDialog, doInBackground runs the work, and onPostExecute
 * dismisses the dialog and hands the result to onResult. Cancelling also dismisses the dialog.
 */
package lc.st.progress;

import android.app.Activity;
import android.os.AsyncTask;

import app.ui.TimeUtils;

public abstract class ProgressTask <PARAMS_TYPE, RESULT_TYPE> extends AsyncTask<PARAMS_TYPE, Void, RESULT_TYPE> {

	private ProgressDialogFragment progressDialog;
	private int messageResId;

	public ProgressTask(int messageId) {
		messageResId = messageId;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialogFragment(messageResId);
		showDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
	}

	protected abstract void showDialog(ProgressDialogFragment dialogFragment);

	@Override
	protected final RESULT_TYPE doInBackground(PARAMS_TYPE... params) {
		long start = TimeUtils.currentTime();
		RESULT_TYPE result = runInBackground(params);
		// keep the progress dialog visible for at least one second
		long pause = 1000 - (TimeUtils.currentTime() - start);
		if (pause > 0) {
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
				// ignore
			}
		}
		return result;
	}

	protected abstract RESULT_TYPE runInBackground(PARAMS_TYPE... params);

	protected abstract void onResult(RESULT_TYPE result, Activity progressActivity);

	@Override
	protected final void onPostExecute(RESULT_TYPE result) {
		dismissDialog();
		// The activity comes from the retained fragment, so after rotation it is the current
		// screen rather than the one that started the task.
		onResult(result, progressDialog.getActivity());
	}

	/**
	 * Does nothing while the fragment shows no dialog.
	 */
	private void dismissDialog() {
		if (progressDialog.getDialog() != null) {
			// Dismissing with state loss allowed lets this run even after the activity has saved
			// its state.
			progressDialog.dismissAllowingStateLoss();
		}
	}
}
