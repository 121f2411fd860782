/*
 * Builds the Google Calendar dialog. Its text, buttons and callback depend on two checks: whether
 * feature 672 is in the settings, and whether any account has calendar sync enabled. Each of the
 * four combinations attaches its own listener. Those listeners later either open SettingsActivity
 * at its sync section or request a sync.
 */
package app.starter;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import app.ui.SafeDialogFragment;
import app.ui.Settings2;
import app.ui.AppUtil;
import lc.st.google.CalendarSyncAdapter;
import lc.st.pro.R;

public final class GoogleCalendarDialog extends SafeDialogFragment {

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final MaterialDialog.Builder builder = AppUtil.createThemedDialog(getActivity());
		final Settings2 settings = Settings2.getInstance(getActivity());
		builder.title(R.string.google_calendar);
		// Without feature 672 the paid synchronization text is shown
		final boolean plk = settings.getFeatures().contains(672);
		// Both branches make the same account check. They differ in content text and in the
		// listener class they attach: the synchronize text is paid in this branch and free in the
		// other.
		if (!plk) {
			final java.util.Collection<?> syncGoogleAccounts = CalendarSyncAdapter.getSyncEnabledAccounts(getActivity());
			// With no sync-enabled account only Enable and Cancel appear. With at least one, a
			// Settings neutral button is added so sync can be reconfigured.
			if (syncGoogleAccounts.isEmpty()) {
				builder.positiveText(R.string.enable_dotdotdot);
				builder.content(R.string.google_calendar_settings_enable);
				builder.callback(new CalendarEnableListener(this));
			} else {
				builder.positiveText(R.string.synchronize);
				builder.neutralText(R.string.settings);
				builder.content(R.string.google_calendar_synchronize_paid);
				builder.callback(new CalendarSyncListener(this));
			}
		} else {
			java.util.Collection<?> syncGoogleAccounts = CalendarSyncAdapter.getSyncEnabledAccounts(getActivity());
			if (syncGoogleAccounts.isEmpty()) {
				builder.content(R.string.google_calendar_settings_enable);
				builder.positiveText(R.string.enable_dotdotdot);
				builder.callback(new CalendarEnableOkListener(this));
			} else {
				builder.content(R.string.google_calendar_synchronize_free);
				builder.neutralText(R.string.settings);
				builder.positiveText(R.string.synchronize);
				builder.callback(new CalendarSyncOkListener(this));
			}
		}
		// Cancel is added after the branching, so all four variants have it. The builder's default
		// handling dismisses the dialog.
		builder.negativeText(R.string.cancel);
		return builder.build();
	}
}
