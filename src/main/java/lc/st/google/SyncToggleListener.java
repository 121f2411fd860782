/*
 * Stores a toggle's checked state as the automatic calendar sync setting. Nothing else happens
 * here: only that setting is written, through Settings2 for the component's context.
 */
package lc.st.google;

import android.widget.CompoundButton;

import app.ui.Settings2;

final class SyncToggleListener implements CompoundButton.OnCheckedChangeListener {
	SyncToggleListener(GoogleCalendarSyncComponent component) {
		this.component = component;
	}

	final GoogleCalendarSyncComponent component;

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Enable / disable automatic sync
		final Settings2 settings = Settings2.getInstance(this.component.getContext());
		settings.setAutomaticCalendarSync(isChecked);
	}
}
