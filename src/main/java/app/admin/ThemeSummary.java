/*
 * Shows the theme preference summary as light when the stored theme value is 2, and as dark for
 * any other value.
 */
package app.admin;

import android.preference.Preference;

import app.ui.Settings2;
import lc.st.pro.R;

final class ThemeSummary implements PreferenceSummaryUpdater {
    final SettingsFragment fragment;

    ThemeSummary(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateSummary(Preference preference) {
        int theme = Settings2.getInstance(fragment.getActivity()).getTheme();
        preference.setSummary(theme == 2 ? R.string.theme_light : R.string.theme_dark);
    }
}
