/*
 * Static pass-throughs to Logcat's error level; the three-argument overload adds the throwable's
 * stack trace.
 */
package gsdk.impl.compliance.protocol;

import android.util.Log;

/** The terms screens' error log. */
public class ProtocolLogger {
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}
