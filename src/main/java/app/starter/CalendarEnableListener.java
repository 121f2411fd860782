package app.starter;

import android.content.Intent;

import com.a.a.c_2;
import com.a.a.h;

import app.admin.SettingsActivity;

final class CalendarEnableListener extends h {

	final GoogleCalendarDialog dialog;

    CalendarEnableListener(GoogleCalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void a(c_2 dialog) {
		// Opens SettingsActivity with extra settings=sync; any result returns with request code 1.
		Intent settings = new Intent(this.dialog.activity, SettingsActivity.class);
		settings.putExtra("settings", "sync");
		this.dialog.activity.startActivityForResult(settings, 1);
	}
}
