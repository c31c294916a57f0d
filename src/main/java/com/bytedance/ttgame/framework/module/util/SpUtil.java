/*
 * Stores int values by string key in the private preferences file gsdk_sp, and reads fall back to
 * the caller's default.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;

/** Small int settings of the SDK, kept in the app's preferences. */
public class SpUtil {
    private static final String PREFS = "gsdk_sp";

    public static int getSharedPreferences(String key, Context context, int defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setSharedPreferences(String key, int value, Context context) {
        // apply writes to disk in the background, but a following get sees the value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
