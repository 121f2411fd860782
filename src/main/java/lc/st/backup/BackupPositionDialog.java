package lc.st.backup;

import android.os.Bundle;

import app.ui.ConfirmDialogFragment;

public final class BackupPositionDialog extends ConfirmDialogFragment {

	/**
	 * Index of the backup to delete. It survives recreation under the "position" key in saved
	 * state.
	 */
	private int position;

	public BackupPositionDialog() {}

	public BackupPositionDialog(CharSequence title, CharSequence positive, CharSequence negative, int position) {
		super(title, positive, negative);
		this.position = position;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		// Null on first creation, so the value from the constructor stands.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		}

		super.a(savedInstanceState);
	}

	@Override
	public final void e(Bundle outState) {
		outState.putInt("position", position);

		super.e(outState);
	}

	@Override
	protected final void onPositive() {
		((BackupActivity) D).deleteBackupAt(position);
	}

}
