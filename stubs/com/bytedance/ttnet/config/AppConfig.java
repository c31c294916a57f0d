/*
 * Stand-in for TTNet's app config: one instance per process keeping the two flags it is given.
 */
package com.bytedance.ttnet.config;

import android.content.Context;

public class AppConfig {
    private static AppConfig instance;
    private boolean c;
    private boolean d;

    public static synchronized AppConfig a(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void c(boolean value) {
        c = value;
    }

    public void d(boolean value) {
        d = value;
    }
}
