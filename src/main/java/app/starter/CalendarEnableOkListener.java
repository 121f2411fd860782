package app.starter;

import android.content.Intent;

import com.a.a.c_2;
import com.a.a.h;

import app.admin.SettingsActivity;

/**
 * Same behaviour as CalendarEnableListener: opens SettingsActivity with settings=sync under
 * request code 1.
 */
final class CalendarEnableOkListener extends h {

	final GoogleCalendarDialog dialog;

    CalendarEnableOkListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(final c_2 dialog) {
		final Intent settings = new Intent(this.dialog.activity, SettingsActivity.class);
		settings.putExtra("settings", "sync");
		this.dialog.activity.startActivityForResult(settings, 1);
	}
}
