/*
 * Creates the analytics Tracker on first request and returns that same instance afterwards,
 * through either getter.
 */
package app.ui;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/** The application: hands out the one analytics tracker. */
public class Swipetimes extends Application {

    private Tracker tracker;

    /**
     * Synchronized, so concurrent first calls create only one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public Tracker getComponent() {
        return getTracker();
    }
}
