/*
 * Receiver for connectivity broadcasts: once the downloader is initialized, it reads the current
 * network type and passes it to the engine. Broadcasts that arrive earlier are dropped.
 */
package com.bytedance.hades.downloader.impl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bytedance.hades.downloader.impl.DownloaderImpl;

/**
 * Hands each connectivity change to the download engine.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloaderImpl.isInitialized()) {
            // The type is one of NetworkUtils' char codes.
            DownloaderImpl.getInstance().notifyNetworkChange(NetworkUtils.getNetworkType(context));
        }
    }
}
