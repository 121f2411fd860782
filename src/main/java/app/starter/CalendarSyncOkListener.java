/*
 * Button handler for the feature-672 branch when sync-enabled accounts exist; positive asks
 * CalendarSyncAdapter to sync and neutral opens sync settings.
 */
package app.starter;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import app.admin.SettingsActivity;
import lc.st.google.CalendarSyncAdapter;

final class CalendarSyncOkListener extends MaterialDialog.ButtonCallback {

	final GoogleCalendarDialog dialog;

    CalendarSyncOkListener(final GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPositive(final MaterialDialog dialog) {
		// The sync request goes through the dialog's host activity, so it depends on the fragment
		// still being attached.
		CalendarSyncAdapter.requestSyncForAccounts(this.dialog.getActivity());
	}

	@Override
	public final void onNeutral(MaterialDialog dialog) {
		final Intent settings = new Intent(this.dialog.getActivity(), SettingsActivity.class);
		settings.putExtra("settings", "sync");
		// Request code 1 sends the settings result to the host activity's onActivityResult.
		this.dialog.getActivity().startActivityForResult(settings, 1);
	}
}
