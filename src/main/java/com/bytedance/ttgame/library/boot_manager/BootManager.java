package com.bytedance.ttgame.library.boot_manager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the modules' boot tasks once per process, in triggerOn order, with the application
 * context. A task class that is absent or fails is logged and skipped.
 */
public class BootManager {
    private static final String TAG = "BootManager";
    private static final String[] TASKS = {
            "com.bytedance.ttgame.module.cloudgame.Task",
            "com.bytedance.ttgame.module.unitelive.Task",
    };
    private static Context appContext;

    /** The application context the start gave, or null before the start. */
    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized void start(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        SubModuleContext moduleContext = new SubModuleContext(appContext);
        List<BootTask> tasks = new ArrayList<>();
        for (String name : TASKS) {
            try {
                tasks.add((BootTask) Class.forName(name).getConstructor(SubModuleContext.class).newInstance(moduleContext));
            } catch (Throwable e) {
                Log.w(TAG, name + " can't be created: " + e);
            }
        }
        tasks.sort(Comparator.comparingInt(BootTask::triggerOn));
        for (BootTask task : tasks) {
            try {
                task.init();
            } catch (Throwable e) {
                Log.e(TAG, task.getClass().getName() + " failed", e);
            }
        }
    }
}
