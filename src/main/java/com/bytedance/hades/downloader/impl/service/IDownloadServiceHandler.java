/*
 * Contract between the download service and the code that starts it: callers ask for a start, and
 * the service forwards its lifecycle callbacks and hands over a weak reference to itself.
 */
package com.bytedance.hades.downloader.impl.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * Starts the keep-alive DownloadService and takes its lifecycle calls.
 */
public interface IDownloadServiceHandler {
    void startService(Context context);

    void startService(Context context, ServiceConnection connection);

    void onStartCommandOnMainThread();

    void onStartCommand(Intent intent, int flags, int startId);

    void setDownloadService(WeakReference<DownloadService> service);

    IBinder onBind(Intent intent);

    void onDestroy();
}
