package com.bytedance.hades.downloader.api;

import android.content.Context;

import com.bytedance.hades.downloader.impl.util.DownloaderReportUtil;

import org.json.JSONObject;

/**
 * downloader depend
 */

public interface DownloaderDepend {
    /**
     * Get context
     *
     * @return context
     */
    Context getContext();

    /**
     * Get app_id
     *
     * @return app_id
     */
    String getAppId();

    /**
     * Get device_id
     *
     * @return device_id
     */
    String getDeviceId();

    /**
     * Get server_region
     *
     * @return server_region
     */
    int getServerRegion();

    /**
     * Get app_channel
     *
     * @return app_channel
     */
    String getAppChannel();

    /**
     * Provide download settings.
     */
    default String getDownloadSetting(){
        // Hosts that don't override this supply an empty string, not null.
        return "";
    }

    /**
     * report event
     * <p>
     * if you have any event or log system, you can report event here
     */
    default void reportEvent(String eventName, JSONObject jsonObject) {
        // Without an override, events go to DownloaderReportUtil instead of being dropped.
        DownloaderReportUtil.reportEvent(eventName, jsonObject);
    }
}
