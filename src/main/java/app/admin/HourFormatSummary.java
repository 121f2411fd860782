/*
 * Sets a preference's summary from the current duration setting: the fractional-hour text when
 * decimal durations are on, otherwise the hours-and-minutes text.
 */
package app.admin;

import android.preference.Preference;

import app.ui.Settings2;
import lc.st.pro.R;

final class HourFormatSummary implements PreferenceSummaryUpdater {
    final SettingsFragment fragment;

    HourFormatSummary(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateSummary(Preference preference) {
        boolean usesDecimalDuration = Settings2.getInstance(fragment.getActivity()).usesDecimalDuration();
        preference.setSummary(usesDecimalDuration ? R.string.hour_fractional : R.string.hour_and_minute);
    }
}
