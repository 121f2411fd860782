package app.starter;

import com.a.a.c_2;
import com.a.a.h;

final class CancelButtonListener extends h {

	final ProjectActivitiesDialog dialog;

	CancelButtonListener(ProjectActivitiesDialog fragment) {
		this.dialog = fragment;
	}

	/**
	 * Dismisses the dialog object handed to the callback.
	 */
	@Override
	public final void b(c_2 dialog) {
		dialog.dismiss();
	}
}
