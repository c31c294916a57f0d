/*
 * Android service that passes its lifecycle on to the handler from
 * DownloadNetworkManager.getServiceHandler. onCreate records the app context and stops early if
 * the downloader is not initialized; otherwise it fetches the handler and hands it a weak
 * reference back to this service. Bind and start calls reach the handler only while one is set,
 * and onDestroy notifies it and then drops it.
 */
package com.bytedance.hades.downloader.impl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bytedance.hades.downloader.impl.DownloadNetworkManager;
import com.bytedance.hades.downloader.impl.DownloaderImpl;

import java.lang.ref.WeakReference;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    protected IDownloadServiceHandler downloadServiceHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        DownloadNetworkManager.setAppContext(this);

        if (!DownloaderImpl.isInitialized()) {
            Log.w(TAG, "onCreate: Downloader not Initialized, return!");
            stopSelf();
            return;
        }

        downloadServiceHandler = DownloadNetworkManager.getServiceHandler();
        // A weak reference, so the handler holding it does not keep a destroyed service from being
        // collected.
        downloadServiceHandler.setDownloadService(new WeakReference<DownloadService>(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (downloadServiceHandler != null) {
            return downloadServiceHandler.onBind(intent);
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!DownloaderImpl.isInitialized()) {
            Log.w(TAG, "onStartCommand: Downloader not Initialized, return!");
            stopSelf();
            return START_NOT_STICKY;
        }

        if (downloadServiceHandler != null) {
            // For each start that reaches an initialized downloader, the main-thread hook runs
            // first and the handler's onStartCommand second.
            downloadServiceHandler.onStartCommandOnMainThread();
            // invoke service handler's `onStartCommand`
            downloadServiceHandler.onStartCommand(intent, flags, startId);
        }

        // Not sticky: the system is not asked to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downloadServiceHandler != null) {
            downloadServiceHandler.onDestroy();
            downloadServiceHandler = null;
        }

        super.onDestroy();
    }

}
