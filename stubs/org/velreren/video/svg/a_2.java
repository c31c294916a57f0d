/*
 * Stand-in for the cross-process binder registry (an outside library). It keeps the binders that
 * this process registers by interface name and hands them back by the same name. Under Robolectric
 * all processes are one, so a lookup finds what either side registered.
 */
package org.velreren.video.svg;

import android.content.Context;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    private static final Map<String, IBinder> BINDERS = new ConcurrentHashMap<>();
    private static final a_2 INSTANCE = new a_2();

    /** Init: keeps the application context for Andromeda.getAppContext. */
    public static void a(Context context) {
        Andromeda.appContext = context.getApplicationContext();
    }

    /** Registers the binder under the interface's name, replacing an earlier one. */
    public static void a(Class<?> clazz, IBinder binder) {
        BINDERS.put(clazz.getName(), binder);
    }

    public static a_2 b(Context context) {
        return INSTANCE;
    }

    /** The binder registered for the interface, or null; a binder whose process died is dropped. */
    public IBinder a(Class<?> clazz) {
        IBinder binder = BINDERS.get(clazz.getName());
        if (binder != null && !binder.isBinderAlive()) {
            BINDERS.remove(clazz.getName(), binder);
            return null;
        }
        return binder;
    }
}
