/*
 * Groups several DownloadConfig entries into one multi-file download. Alongside them it holds a
 * per-file listener, a multi-download listener and notification settings for the batch. A
 * DownloadMultiConfigBuilder collects these values, and build copies them into an object that
 * exposes only getters.
 */
package com.bytedance.hades.downloader.api.data;

import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;

import java.util.List;

/**
 * Multi-file download config class
 */

public class DownloadMultiConfig {

    // required parameter
    /**
     * Download config list
     */
    List<DownloadConfig> configList;

    // optional parameters
    /**
     * Download progress monitoring class
     */
    IDownloadMultiListener downloadMultiListener;
    /**
     * Download progress monitoring class
     */
    IDownloadListener downloadListener;

    /**
     * Defaults to false when the builder setter is not called.
     */
    boolean showNotification;
    String notificationName;

    /**
     * The list and both listeners are stored by reference. Changes the caller makes to the list
     * after build are visible through getConfigList.
     */
    private DownloadMultiConfig(DownloadMultiConfigBuilder configBuilder) {
        this.showNotification = configBuilder.showNotification;
        this.notificationName = configBuilder.notificationName;
        this.configList = configBuilder.configList;
        this.downloadListener = configBuilder.downloadListener;
        this.downloadMultiListener = configBuilder.downloadMultiListener;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public List<DownloadConfig> getConfigList() {
        return configList;
    }

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public IDownloadMultiListener getDownloadMultiListener() {
        return downloadMultiListener;
    }

    public static class DownloadMultiConfigBuilder {
        // required parameter
        List<DownloadConfig> configList;

        // optional parameters
        IDownloadListener downloadListener;
        IDownloadMultiListener downloadMultiListener;

        boolean showNotification = false;
        String notificationName;

        /**
         * configList is not checked; a null or empty list is stored as given.
         */
        public DownloadMultiConfigBuilder(List<DownloadConfig> configList) {
            this.configList = configList;
        }

        public DownloadMultiConfigBuilder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public DownloadMultiConfigBuilder setNotificationName(String notificationName) {
            this.notificationName = notificationName;
            return this;
        }

        public DownloadMultiConfigBuilder setDownloadListener(IDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        public DownloadMultiConfigBuilder setDownloadMultiListener(IDownloadMultiListener downloadMultiListener) {
            this.downloadMultiListener = downloadMultiListener;
            return this;
        }

        /**
         * Each call returns a new config that shares the same list.
         */
        public DownloadMultiConfig build() {
            return new DownloadMultiConfig(this);
        }
    }
}
