// Stand-in for the app's crash reporter (a static crash-report API whose real identity is unknown; not served):
// kept under the code's own name com.b.a.h; it only logs.
package com.b.a;

import android.util.Log;

public final class h {

    private h() {
    }

    public static void a(Throwable throwable) {
        Log.w("CrashReport", "caught exception", throwable);
    }

    public static void a(String key, String value) {
        Log.d("CrashReport", key + " set");
    }
}
