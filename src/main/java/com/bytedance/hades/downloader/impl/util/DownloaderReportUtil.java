package com.bytedance.hades.downloader.impl.util;

import android.util.Log;

import org.json.JSONObject;

/**
 * Where the downloader's events go when the host has no event system: the log. It must not call
 * back into the depend, whose default reportEvent lands here.
 */
public class DownloaderReportUtil {
    private static final String TAG = "Hades-J-Report";

    public static void reportEvent(String eventName, JSONObject jsonObject) {
        Log.i(TAG, eventName + " " + jsonObject);
    }
}
