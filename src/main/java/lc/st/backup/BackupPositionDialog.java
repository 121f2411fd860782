/*
 * Asks the user to confirm deleting the backup at a list position, then passes that position to
 * BackupActivity.deleteBackup. The position survives recreation under the bundle key "position".
 */
package lc.st.backup;

import android.os.Bundle;

import app.ui.ConfirmDialogFragment;

public final class BackupPositionDialog extends ConfirmDialogFragment {

	private int position;

	public BackupPositionDialog() {}

	public BackupPositionDialog(CharSequence title, CharSequence positive, CharSequence negative, int position) {
		super(title, positive, negative);
		this.position = position;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The bundle is null on first creation, so the constructor value stays. It is restored
		// before super.onCreate runs.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		outState.putInt("position", position);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The host activity must be a BackupActivity, or the cast throws ClassCastException.
	 */
	@Override
	protected final void onPositive() {
		((BackupActivity) getActivity()).deleteBackup(position);
	}

}
