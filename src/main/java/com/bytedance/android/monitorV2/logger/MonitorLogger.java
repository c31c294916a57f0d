/*
 * Sends info, debug and error lines to the external logger bridge, falling back to
 * android.util.Log whenever the bridge call returns false.
 */
package com.bytedance.android.monitorV2.logger;

import android.util.Log;

/**
 * The monitor's log: the optional external logger when it is ready, else android.util.Log.
 */
public class MonitorLogger {

    public static void i(String tag, String msg) {
        if (!AgileLoggerBridge.info(tag, msg)) {
            Log.i(tag, msg);
        }
    }

    /**
     * An alias of i, so both names take the same path.
     */
    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!AgileLoggerBridge.debug(tag, msg)) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!AgileLoggerBridge.error(tag, msg)) {
            Log.e(tag, msg);
        }
    }
}
