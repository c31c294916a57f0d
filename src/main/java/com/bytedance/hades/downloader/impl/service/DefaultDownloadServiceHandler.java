/*
 * Starts the download service and keeps the base handler's flags in step: each start command sets
 * isServiceAlive, and the main-thread path also clears isInvokeStartService.
 */
package com.bytedance.hades.downloader.impl.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class DefaultDownloadServiceHandler extends AbsDownloadServiceHandler {

    private static final String TAG = DefaultDownloadServiceHandler.class.getSimpleName();

    @Override
    public void startService(Context context, ServiceConnection connection) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (Throwable e) {
            e.printStackTrace();
            // When startService throws, the main-thread start path runs directly, so the flags
            // read as if the service had started.
            startFakeService();
        }
    }

    private void startFakeService() {
        onStartCommandOnMainThread();
    }

    @Override
    public void onStartCommandOnMainThread() {
        isServiceAlive = true;
        isInvokeStartService = false;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        isServiceAlive = true;
    }
}
