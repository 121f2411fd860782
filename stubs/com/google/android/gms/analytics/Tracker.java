// Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker, play-services-analytics),
// which is not served here: it keeps the set parameters and logs each hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<String, String>();

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(params);
        all.putAll(hit);
        Log.d("Tracker", all.toString());
    }
}
