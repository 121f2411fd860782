/*
 * Button handler for the calendar dialog when sync-enabled accounts exist: positive requests a
 * sync, neutral opens the sync settings.
 */
package app.starter;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import app.admin.SettingsActivity;
import lc.st.google.CalendarSyncAdapter;

final class CalendarSyncListener extends MaterialDialog.ButtonCallback {

	final GoogleCalendarDialog dialog;

    CalendarSyncListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPositive(MaterialDialog dialog) {
		// Uses the host activity as context, so the dialog must still be attached when the button
		// is pressed.
		CalendarSyncAdapter.requestSyncForAccounts(this.dialog.getActivity());
	}

	@Override
	public final void onNeutral(MaterialDialog dialog) {
		Intent settings = new Intent(this.dialog.getActivity(), SettingsActivity.class);
		settings.putExtra("settings", "sync");
		this.dialog.getActivity().startActivityForResult(settings, 1);
	}
}
