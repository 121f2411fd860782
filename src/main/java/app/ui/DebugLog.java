/*
 * Wraps android.util.Log under a tag made for each object. Debug output is gated by a static flag
 * that starts disabled, while warnings and errors are always written.
 */
package app.ui;

import android.util.Log;

public final class DebugLog {
    private static boolean loggingDisabled = true;
    private final String tag;
    private DebugLog(final String s) {
        tag = "_swipe_times_" + s;
    }

    public static boolean isLoggingEnabled() {
        return !loggingDisabled;
    }
    public void debug(final String string) {
        if (!loggingDisabled) {
            Log.d(tag, string);
        }
    }

    public void warn(final String msg, final Throwable e) {
        Log.w(tag, msg, e);
    }
    public void warn(final String msg) {
        Log.w(tag, msg);
    }
    public static DebugLog forObject(final Object thisObj) {
        if (thisObj instanceof Class) {
            return new DebugLog(((Class<?>) thisObj).getName());
        } else {
            // An instance gets its simple class name plus the absolute identity hash, such as
            // RefreshTask_12345, so two objects of one class log under different tags. A Class
            // argument gives its fully qualified name instead.
            return new DebugLog(thisObj.getClass().getSimpleName() + "_" + Math.abs(System.identityHashCode(thisObj)));
        }
    }
    public void error(final String msg, final Throwable throwable) {
        if (throwable != null) {
            Log.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg);
        }
    }
}
