/*
 * Posts one system notification per download id, tagged with the channel id, so each event
 * replaces the last one for that download. Start and progress post an ongoing notification the
 * user can't dismiss; pause, fail and success post a dismissable one with their own icon; cancel
 * removes it. Every post goes through show, which takes its title and percent from a
 * NotificationInfo.
 */
package com.bytedance.hades.downloader.impl.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

/**
 * One system notification per download id, updated with its events.
 */
public class NotificationListener {
    private static final String CHANNEL_ID = "hades_download";

    private final Context context;
    private final int id;
    private final NotificationManager manager;

    public NotificationListener(Context context, int id) {
        // The application context is kept so that a listener never holds an activity.
        this.context = context.getApplicationContext();
        this.id = id;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs for every listener; creating a channel again with the same id does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void OnStart(NotificationInfo info) {
        show(info, android.R.drawable.stat_sys_download, true);
    }

    public void OnProgress(NotificationInfo info) {
        show(info, android.R.drawable.stat_sys_download, true);
    }

    public void OnPause(NotificationInfo info) {
        show(info, android.R.drawable.stat_sys_download_done, false);
    }

    public void OnFail(NotificationInfo info) {
        show(info, android.R.drawable.stat_notify_error, false);
    }

    public void OnSuccess(NotificationInfo info) {
        show(info, android.R.drawable.stat_sys_download_done, false);
    }

    public void OnCancel(NotificationInfo info) {
        if (manager != null) {
            // The tag and id must match the pair passed to notify, or nothing is removed.
            manager.cancel(CHANNEL_ID, id);
        }
    }

    private void show(NotificationInfo info, int icon, boolean ongoing) {
        if (manager == null || info == null) {
            return;
        }
        String title = !TextUtils.isEmpty(info.notificationName) ? info.notificationName : info.fileName;
        // Integer percent, e.g. curBytes 30,000,000 of totalBytes 120,000,000 gives 25; an unknown
        // total (0 or below) gives 0.
        int progress = info.totalBytes > 0 ? (int) (info.curBytes * 100 / info.totalBytes) : 0;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(title == null ? "" : title)
                .setContentText(Formatter.formatShortFileSize(context, info.curBytes) + " / "
                        + Formatter.formatShortFileSize(context, info.totalBytes))
                .setProgress(100, progress, ongoing && info.totalBytes <= 0)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true);
        manager.notify(CHANNEL_ID, id, builder.build());
    }
}
