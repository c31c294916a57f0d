/*
 * Stand-in for the maker's TTNet network stack (not to be had here): keeps the depend and the
 * environment it is given; it starts no network kernel and opens no connection.
 */
package com.bytedance.ttnet;

import android.app.Application;
import android.content.Context;

public class TTNetInit {
    public enum a_2 { DEBUG, RELEASE }

    private static volatile e depend;
    private static volatile a_2 env = a_2.RELEASE;

    public static e getTTNetDepend() {
        return depend;
    }

    public static void setTTNetDepend(e ttnetDepend) {
        depend = ttnetDepend;
    }

    public static void setEnv(a_2 environment) {
        env = environment;
    }

    public static void tryInitTTNet(Context context, Application application, Object a, Object b, Object c,
                                    boolean mainProcess) {
    }

    public static void forceInitCronetKernel() {
    }
}
