/*
 * Static Logcat helpers that write error and info messages under one fixed tag, Svg.
 */
package org.velreren.video.svg.log;

import android.util.Log;

public class SvgLogger {
    private static final String TAG = "Svg";

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
