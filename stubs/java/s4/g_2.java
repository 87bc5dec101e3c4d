package s4;

import android.util.Log;

/**
 * Stand-in for a Crashlytics internal (not served on Maven Central): its logger, with only the
 * members app.analytics.FirebaseBreadcrumbLogger calls: f() for the shared logger, b() to log a
 * debug line and k() a warning, both to logcat.
 */
public class g_2 {
    private static final String TAG = "Crashlytics";
    private static final g_2 logger = new g_2();

    public static g_2 f() {
        return logger;
    }

    public void b(String message) {
        Log.d(TAG, message);
    }

    public void k(String message) {
        Log.w(TAG, message);
    }
}
