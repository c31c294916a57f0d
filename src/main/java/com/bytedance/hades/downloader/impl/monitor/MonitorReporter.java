package com.bytedance.hades.downloader.impl.monitor;

import com.bytedance.hades.downloader.impl.DownloaderImpl;

import org.json.JSONObject;

/**
 * Sends a monitoring event through the downloader, which hands it to the host's depend.
 */
public class MonitorReporter {
    public static void report(String eventName, JSONObject jsonObject) {
        if (DownloaderImpl.isInitialized()) {
            DownloaderImpl.getInstance().onEvent(eventName, jsonObject.toString());
        }
    }
}
