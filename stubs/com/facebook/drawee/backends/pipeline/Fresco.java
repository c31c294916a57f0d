/*
 * Stand-in for Fresco's entry point (the image library is AAR-only, not on the class path). No
 * drawee view is used in this project, so initialize has nothing to set up.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
