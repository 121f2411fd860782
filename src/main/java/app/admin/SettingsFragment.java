/*
 * Shows the preferences from R.xml.settings and keeps selected summaries current. Summary updaters
 * are looked up by preference key, and updateSummaries runs them in onResume. A
 * SettingsChangeListener is registered from onResume until onPause. A "settings" intent extra of
 * "sync" opens the automatic calendar sync entry once, on start.
 */
package app.admin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.SparseIntArray;
import android.widget.ListAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.ui.AppUtil;
import lc.st.pro.R;

public class SettingsFragment extends PreferenceFragment {
	/**
	 * Maps Calendar day constants to day-name string resources.
	 */
	static SparseIntArray dayNames = new SparseIntArray();
	static {
		dayNames.put(Calendar.MONDAY, R.string.monday);
		dayNames.put(Calendar.TUESDAY, R.string.tuesday);
		dayNames.put(Calendar.WEDNESDAY, R.string.wednesday);
		dayNames.put(Calendar.THURSDAY, R.string.thursday);
		dayNames.put(Calendar.FRIDAY, R.string.friday);
		dayNames.put(Calendar.SATURDAY, R.string.saturday);
		dayNames.put(Calendar.SUNDAY, R.string.sunday);
	}
	
	/**
	 * Preference key to summary updater; preferences whose keys have no entry keep their summary.
	 */
	private Map<String, PreferenceSummaryUpdater> updaters = new HashMap<String, PreferenceSummaryUpdater>();
	
	public SettingsFragment() {
		updaters.put("firstDayOfWeek", new StartOfWeekSummary(this));
		updaters.put("theme", new ThemeSummary(this));
		updaters.put("durationFormat", new HourFormatSummary(this));
	}
	
	/**
	 * Walks only the items of the root adapter, so preferences nested in sub-screens are not
	 * updated here.
	 */
	final void updateSummaries() {
		ListAdapter adapter = getPreferenceScreen().getRootAdapter();
		for (int i=0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference) {
				String key = ((Preference) item).getKey();
				PreferenceSummaryUpdater updater = updaters.get(key);
				if (updater != null) {
					updater.updateSummary((Preference) item);
				}
			}
		}
	}

	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SettingsChangeListener(this);

    public void onStart() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
        	String id = intent.getStringExtra("settings");
        	if (id != null) {
            	// The extra is removed first, so a later onStart, such as one after returning to
            	// the screen, does not reopen the entry.
            	intent.removeExtra("settings");
	            if ("sync".equals(id)) {
		            ListAdapter adapter = getPreferenceScreen().getRootAdapter();
		            final int count = adapter.getCount();
		            for (int i = 0; i < count; i++) {
		                Object item = adapter.getItem(i);
		                if (item instanceof Preference && "automaticCalendarSync".equals(((Preference) item).getKey())) {
		                    // Opens the entry the same way a tap would, by its adapter position.
		                    getPreferenceScreen().onItemClick(null, null, i, 0);
		                    break;
		                }
		            }
	            }
        	}
        }
        super.onStart();
    }

    @SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference("null");
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Nested screens open as dialogs; their window background is set from the theme's
        // bottomPanelBackground attribute.
        if (preference instanceof PreferenceScreen && ((PreferenceScreen) preference).getDialog() != null) {
            ((PreferenceScreen) preference).getDialog().getWindow().getDecorView().setBackgroundResource(AppUtil.getThemeResourceId(getActivity(), R.attr.bottomPanelBackground));
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void onResume() {
		// Summaries are refreshed before listening starts, since preferences may have changed
		// while the fragment was paused.
		updateSummaries();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(prefListener);
        super.onResume();
	}

	public void onPause() {
        // Unregistering here pairs with the registration in onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onPause();
	}

}
