/*
 * Maps the active network to one char code for the engine: none, wifi-like or mobile. Any failure
 * while reading it also gives none.
 */
package com.bytedance.hades.downloader.impl.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type as the download engine reads it.
 */
public class NetworkUtils {
    public static final char NETWORK_NONE = '0';
    public static final char NETWORK_WIFI = '1';
    public static final char NETWORK_MOBILE = '2';

    @SuppressWarnings("deprecation")
    public static char getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as none.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            int type = info.getType();
            // Ethernet is reported as NETWORK_WIFI; every other connected type is reported as
            // NETWORK_MOBILE.
            return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET
                    ? NETWORK_WIFI : NETWORK_MOBILE;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return NETWORK_NONE;
    }
}
