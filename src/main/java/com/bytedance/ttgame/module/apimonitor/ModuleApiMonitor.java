/*
 * Logs the entry and exit of module API calls at debug level, tagging each as a direct call or a
 * proxy call. It reports the time between them from a per-thread start stamp.
 */
package com.bytedance.ttgame.module.apimonitor;

import android.util.Log;

/**
 * Logs each module API call as it enters and leaves, with its time; a proxy's call and the
 * implementation's are told apart.
 */
public class ModuleApiMonitor {
    private static final String TAG = "ModuleApiMonitor";
    /**
     * Per-thread, so calls on different threads keep separate start times. A nested enter on the
     * same thread replaces the outer start time.
     */
    private final ThreadLocal<Long> enteredAt = new ThreadLocal<>();

    public void onApiEnter(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        enter("api", module, impl, method);
    }

    public void onApiExit(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        exit("api", module, impl, method);
    }

    public void onProxyApiEnter(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        enter("proxy", module, impl, method);
    }

    public void onProxyApiExit(String module, String api, String impl, String method, String[] paramTypes, String returnType) {
        exit("proxy", module, impl, method);
    }

    private void enter(String kind, String module, String impl, String method) {
        enteredAt.set(System.currentTimeMillis());
        Log.d(TAG, kind + " enter " + module + " " + impl + "." + method);
    }

    private void exit(String kind, String module, String impl, String method) {
        Long start = enteredAt.get();
        // An exit with no earlier enter on this thread logs 0ms.
        long took = start == null ? 0 : System.currentTimeMillis() - start;
        Log.d(TAG, kind + " exit " + module + " " + impl + "." + method + " " + took + "ms");
    }
}
