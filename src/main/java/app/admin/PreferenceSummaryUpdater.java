/*
 * Strategy for refreshing one preference's summary text from current settings.
 */
package app.admin;

import android.preference.Preference;

interface PreferenceSummaryUpdater {
    public void updateSummary(Preference preference);
}
