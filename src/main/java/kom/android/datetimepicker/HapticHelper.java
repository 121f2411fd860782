/*
 * Gives a brief vibration on dial picks when a cached copy of the system haptic setting is on and
 * enough time has passed since the last one. The content observer refreshes that copy whenever the
 * setting changes.
 */
package kom.android.datetimepicker;

import android.content.Context;
import android.database.ContentObserver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * A short vibration for picks on the dial, given only while the system setting
 * haptic_feedback_enabled is on. TimeRangePickerView fetches the vibrator and registers
 * contentObserver while it is attached to a window.
 */
public final class HapticHelper {
    public final Context context;
    public Vibrator vibrator;
    /**
     * Starts false, so tryVibrate does nothing until this is set.
     */
    public boolean hapticFeedbackEnabled;
    private long lastVibration;

    public final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            hapticFeedbackEnabled = isHapticFeedbackEnabled(context);
        }
    };

    public HapticHelper(Context context) {
        this.context = context;
    }

    public static boolean isHapticFeedbackEnabled(Context context) {
        // A missing setting reads as 0, which counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }

    /** Vibrates 5 ms, at most once every 125 ms. */
    public void tryVibrate() {
        long now = SystemClock.uptimeMillis();
        // Calls at uptimes 1000, 1100 and 1130 ms vibrate at 1000 and 1130 only.
        if (vibrator != null && hapticFeedbackEnabled && now - lastVibration >= 125) {
            vibrator.vibrate(5);
            lastVibration = now;
        }
    }
}
