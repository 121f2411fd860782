package app.starter;

import android.content.Intent;

import com.a.a.c_2;
import com.a.a.h;

import app.admin.SettingsActivity;
import lc.st.google.CalendarSyncAdapter;

final class CalendarSyncListener extends h {

	final GoogleCalendarDialog dialog;

    CalendarSyncListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Requests a sync for the accounts; the no-argument callback below opens SettingsActivity with
	 * request code 1.
	 */
	@Override
	public final void a(c_2 dialog) {
		CalendarSyncAdapter.requestSyncForAccounts(this.dialog.activity);
	}

	@Override
	public final void a() {
		Intent settings = new Intent(this.dialog.activity, SettingsActivity.class);
		settings.putExtra("settings", "sync");
		this.dialog.activity.startActivityForResult(settings, 1);
	}
}
