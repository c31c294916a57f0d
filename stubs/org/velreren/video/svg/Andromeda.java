/*
 * Stand-in for the cross-process registry's entry (an outside library): the application context
 * that the registry was initialised with.
 */
package org.velreren.video.svg;

import android.content.Context;

public class Andromeda {

    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
