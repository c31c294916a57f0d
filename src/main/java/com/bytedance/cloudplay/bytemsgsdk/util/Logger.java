package com.bytedance.cloudplay.bytemsgsdk.util;

import android.util.Log;

import com.bytedance.cloudplay.bussiness.debug.DebugManager;

/**
 * The message SDK's log. Debug and warning lines need setDebug(true); errors always show. While
 * the debug panel is on, each line is also listed in its Log tab.
 */
public class Logger {
    private static final String TAG = "ByteMsgSdk";
    private static volatile boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
            toPanel("D", msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
            toPanel("W", msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        toPanel("E", msg);
    }

    private static void toPanel(String level, String msg) {
        DebugManager panel = DebugManager.SingletonInstance.instance;
        if (DebugManager.isDebug && panel != null) {
            panel.addLog(level, String.valueOf(msg));
        }
    }
}
