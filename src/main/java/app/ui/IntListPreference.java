/*
 * Saves the selected value as an int in SharedPreferences and reads it back as a string, so entry
 * values must parse as integers.
 */
package app.ui;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class IntListPreference extends ListPreference {

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntListPreference(Context context) {
        super(context);
    }

    @Override
    protected boolean persistString(String value) {
        if (value == null) {
            return false;
        }
        return persistInt(Integer.valueOf(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // Without this check a missing key would come back as "0" rather than the caller's
        // default.
        if (getSharedPreferences().contains(getKey())) {
            return String.valueOf(getPersistedInt(0));
        } else {
            return defaultReturnValue;
        }
    }


}
