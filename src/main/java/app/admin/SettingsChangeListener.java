/*
 * Refreshes the settings summaries on any shared-preference change. When the changed key is theme,
 * it finishes the activity and starts it again with its own intent plus a theme extra.
 */
package app.admin;

import android.content.Intent;
import android.content.SharedPreferences;

final class SettingsChangeListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsFragment fragment;

    SettingsChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        fragment.updateSummaries();

        if(key.equals("theme")) {
            Intent intent = fragment.getActivity().getIntent();

            // The hosting activity must be a SettingsActivity, because its theme field is read
            // here.
            intent.putExtra("theme", ((SettingsActivity) fragment.getActivity()).theme);

            fragment.getActivity().finish();
            fragment.getActivity().startActivity(intent);
        }
    }
}
