/*
 * Closes the project activities dialog when its negative button is pressed.
 */
package app.starter;

import com.afollestad.materialdialogs.MaterialDialog;

final class CancelButtonListener extends MaterialDialog.ButtonCallback {

	final ProjectActivitiesDialog dialog;

	CancelButtonListener(ProjectActivitiesDialog fragment) {
		this.dialog = fragment;
	}

	@Override
	public final void onNegative(MaterialDialog dialog) {
		// Dismisses the MaterialDialog handed to the callback, not through the stored field.
		dialog.dismiss();
	}
}
