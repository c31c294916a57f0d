package com.bytedance.android.monitorV2.util;

import android.util.Log;

/**
 * Reports a caught failure of the monitor itself. It logs straight to android.util.Log and never
 * through MonitorLogger: the logger's bridge reports its own lookup failures here, so going back
 * through it would recurse. The absent optional logger class is logged at verbose level only.
 */
public class ErrorReporter {

    private static final String TAG = "MonitorError";

    public static void report(Throwable t) {
        if (t instanceof ClassNotFoundException) {
            Log.v(TAG, String.valueOf(t));
        } else {
            Log.w(TAG, String.valueOf(t), t);
        }
    }
}
