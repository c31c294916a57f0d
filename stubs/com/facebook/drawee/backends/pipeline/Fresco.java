/*
 * Stand-in for Fresco's entry point (the image library is AAR-only, not on the class path). No
 * drawee view is used in this project; initialize only records the application context.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean hasBeenInitialized() {
        return sContext != null;
    }
}
