/*
 * Positive-button handler for the calendar dialog in the branch where no account has sync enabled;
 * it opens SettingsActivity with a sync extra.
 */
package app.starter;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import app.admin.SettingsActivity;

final class CalendarEnableListener extends MaterialDialog.ButtonCallback {

	final GoogleCalendarDialog dialog;

    CalendarEnableListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		Intent settings = new Intent(this.dialog.getActivity(), SettingsActivity.class);
		settings.putExtra("settings", "sync");
		// Request code 1 routes the settings result back to the host activity's onActivityResult.
		this.dialog.getActivity().startActivityForResult(settings, 1);
	}
}
