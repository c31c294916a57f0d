/*
 * Passes info and debug lines straight to android.util.Log with the caller's tag.
 */
package com.bytedance.ttgame.framework.gbridge.plugin;

import android.util.Log;

/** The bridge's log. */
public class SdkLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
