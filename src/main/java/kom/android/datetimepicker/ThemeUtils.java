/*
 * Forwards a theme attribute lookup to AppUtil.getThemeResourceId and returns its answer
 * unchanged.
 */
package kom.android.datetimepicker;

import android.content.Context;

import app.ui.AppUtil;

public final class ThemeUtils {
    /** The resource a theme attribute points to, or -1 when the theme does not set it. */
    public static int getResourceId(Context context, int attr) {
        return AppUtil.getThemeResourceId(context, attr);
    }
}
