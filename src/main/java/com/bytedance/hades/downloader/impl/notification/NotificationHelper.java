package com.bytedance.hades.downloader.impl.notification;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether download notifications may be shown. The answer is kept until refresh(), which runs
 * when the app goes to or comes from the background (where the user may change it).
 */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();
    private volatile Boolean enabled;

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationEnabled(Context context) {
        Boolean value = enabled;
        if (value == null) {
            value = canShowNotification(context);
            enabled = value;
        }
        return value;
    }

    public boolean canShowNotification(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 33 && context.checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager != null && manager.areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refresh() {
        enabled = null;
    }
}
