/*
 * Two callbacks that bracket a single touch on the dial: one when it starts, one when it ends.
 */
package kom.android.datetimepicker.time;

/** Told when a touch on the dial starts and when it ends, so a host can hold still meanwhile. */
public interface TouchPropagationListener {
    void onTouchStarted();

    void onTouchEnded();
}
