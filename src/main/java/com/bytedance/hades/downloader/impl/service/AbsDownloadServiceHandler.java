/*
 * Gates startService with two flags so that a start is asked for only once, and onDestroy clears
 * both flags and the service reference so that a later startService asks again. isServiceAlive is
 * never set to true in this class; subclasses set it, and they also supply the two-argument
 * startService and the start-command methods.
 */
package com.bytedance.hades.downloader.impl.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * Asks for the service once: while it runs, or while a start is on its way, further calls do
 * nothing.
 */
public abstract class AbsDownloadServiceHandler implements IDownloadServiceHandler {
    protected volatile boolean isServiceAlive;
    protected volatile boolean isInvokeStartService;
    protected WeakReference<DownloadService> downloadService;

    @Override
    public void startService(Context context) {
        if (isServiceAlive || isInvokeStartService) {
            return;
        }
        // Set before the request, so calls made while the start is pending return early.
        isInvokeStartService = true;
        startService(context, null);
    }

    @Override
    public void setDownloadService(WeakReference<DownloadService> service) {
        downloadService = service;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isServiceAlive = false;
        isInvokeStartService = false;
        downloadService = null;
    }
}
