/*
 * Counts started activities through the application's lifecycle callbacks and tells every listener
 * when the count rises from 0 (onForeground) or falls back to 0 (onBackground). Counting starts
 * only after register succeeds; listeners can be added at any time and are never removed.
 */
package com.bytedance.hades.downloader.impl.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app's first activity starts (foreground) and its last one stops
 * (background).
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();
    /**
     * Copy-on-write lets addListener run while a callback loop is iterating.
     */
    private final List<AppStatusListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private int startedCount;

    public interface AppStatusListener {
        void onForeground();

        void onBackground();
    }

    public static AppStatusMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        // Repeat calls, or a context whose application context is not an Application, do nothing.
        if (!registered && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void addListener(AppStatusListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check uses the old count, so only a change from 0 to 1 fires; switching activities
        // starts the new one before stopping the old one, so the count goes 1, 2, 1 with no event.
        if (startedCount++ == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Keeps the count from going below 0 when a stop arrives for an activity that started
        // before registration.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStatusListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
