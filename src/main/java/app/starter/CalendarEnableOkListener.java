/*
 * Positive-button handler for the feature-672 branch with no sync-enabled account; it opens
 * SettingsActivity with the "sync" extra.
 */
package app.starter;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import app.admin.SettingsActivity;

final class CalendarEnableOkListener extends MaterialDialog.ButtonCallback {

	final GoogleCalendarDialog dialog;

    CalendarEnableOkListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPositive(final MaterialDialog dialog) {
		final Intent settings = new Intent(this.dialog.getActivity(), SettingsActivity.class);
		settings.putExtra("settings", "sync");
		// The result for request code 1 is delivered to the hosting activity, not to this
		// fragment.
		this.dialog.getActivity().startActivityForResult(settings, 1);
	}
}
