/*
 * Stand-in for TTNet's debug switch: remembers whether debug mode was asked for.
 */
package com.bytedance.ttnet.debug;

import android.content.Context;

public class b {
    private static volatile boolean debug;

    public static void b(Context context, boolean on) {
        debug = on;
    }
}
