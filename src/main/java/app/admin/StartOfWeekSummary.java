/*
 * Shows the configured first day of the week as the preference summary, looking up
 * SettingsFragment.dayNames with that day number.
 */
package app.admin;

import android.preference.Preference;

import app.ui.Settings2;

final class StartOfWeekSummary implements PreferenceSummaryUpdater {
    final SettingsFragment fragment;

    StartOfWeekSummary(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateSummary(Preference preference) {
        int day = Settings2.getInstance(fragment.getActivity()).getFirstDayOfWeek2();
        preference.setSummary(SettingsFragment.dayNames.get(day));
    }
}
