package app.starter;

import android.app.Dialog;
import android.os.Bundle;

import com.a.a.g;

import java.util.List;

import app.ui.SafeDialogFragment;
import app.ui.Settings2;
import app.ui.ViewUtils;
import lc.st.google.CalendarSyncAdapter;
import lc.st.pro.R;

public final class GoogleCalendarDialog extends SafeDialogFragment {

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final g builder = ViewUtils.createThemedDialog(this.activity);
		final Settings2 settings = Settings2.getInstance(this.activity);
		builder.a(R.string.google_calendar);
		// Without feature 672 the paid synchronization text is shown
		final boolean plk = settings.getFeatures().contains(672);
		if (!plk) {
			final List<String> syncGoogleAccounts = CalendarSyncAdapter.getSyncEnabledAccounts(this.activity);
			if (syncGoogleAccounts.isEmpty()) {
				builder.e(R.string.enable_dotdotdot);
				builder.d(R.string.google_calendar_settings_enable);
				builder.a(new CalendarEnableListener(this));
			} else {
				builder.e(R.string.synchronize);
				builder.b();
				builder.d(R.string.google_calendar_synchronize_paid);
				builder.a(new CalendarSyncListener(this));
			}
		} else {
			List<String> syncGoogleAccounts = CalendarSyncAdapter.getSyncEnabledAccounts(this.activity);
			if (syncGoogleAccounts.isEmpty()) {
				builder.d(R.string.google_calendar_settings_enable);
				builder.e(R.string.enable_dotdotdot);
				builder.a(new CalendarEnableOkListener(this));
			} else {
				builder.d(R.string.google_calendar_synchronize_free);
				builder.b();
				builder.e(R.string.synchronize);
				builder.a(new CalendarSyncOkListener(this));
			}
		}
		builder.f(R.string.cancel);
		return builder.e();
	}
}
