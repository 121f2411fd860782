package app.starter;

import android.content.Intent;

import com.a.a.c_2;
import com.a.a.h;

import app.admin.SettingsActivity;
import lc.st.google.CalendarSyncAdapter;

/**
 * Same behaviour as CalendarSyncListener; one callback requests a sync, the other opens sync
 * settings with request code 1.
 */
final class CalendarSyncOkListener extends h {

	final GoogleCalendarDialog dialog;

    CalendarSyncOkListener(final GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(final c_2 dialog) {
		CalendarSyncAdapter.requestSyncForAccounts(this.dialog.activity);
	}

	@Override
	public final void a() {
		final Intent settings = new Intent(this.dialog.activity, SettingsActivity.class);
		settings.putExtra("settings", "sync");
		this.dialog.activity.startActivityForResult(settings, 1);
	}
}
