// Stand-in for Google Play services analytics (com.google.android.gms.analytics.HitBuilders, play-services-analytics),
// which is not served here: the builders make the parameter maps that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder(String category, String action) {
            map.put("&t", "event");
            map.put("&ec", category);
            map.put("&ea", action);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("&t", "screenview");
            return map;
        }
    }
}
