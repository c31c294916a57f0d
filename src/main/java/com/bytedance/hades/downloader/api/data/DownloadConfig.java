/*
 * Describes one file download: a URL plus optional integrity, location, network, retry,
 * throttling, byte-range, notification and header settings. Callers fill a DownloadConfigBuilder,
 * whose field initialisers supply the defaults. build copies those fields into a DownloadConfig.
 * toJson and toJsonStr flatten the result into snake_case keys. Only onlyWifi and
 * throttleOnlyForeground have setters on the built object.
 */
package com.bytedance.hades.downloader.api.data;

import com.bytedance.hades.downloader.api.listener.IDownloadListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * config class has some input parameters.
 */

public class DownloadConfig {

    // required parameter
    /**
     * The url of the file to download
     */
    String url;

    // optional parameters
    /**
     * The MD5 value of the file
     */
    String md5;
    /**
     * File name
     */
    String fileName;
    /**
     * Save Path
     */
    String savePath;
    /**
     * download setting
     */
    String downloadSetting;
    /**
     * Only download under Wifi, the default is not limited
     */
    boolean onlyWifi;
    /**
     * Whether to overwrite the file when the file already exists. The default is not overwrite
     */
    boolean overWrite;
    /**
     * Retry times when the download fails, the default is to retry 3 times
     */
    int retryCount;
    /**
     * Backup domain name list
     */
    List<String> backupHosts;
    /**
     * How many times to retry when using backup domain name
     */
    int backupHostRetryCount;
    /**
     * Limit download network speed
     */
    int throttleNetSpeed;
    /**
     * Smoothness of network speed limit control
     */
    int throttleSmoothness;
    /**
     * Start byte displacement, that is, download the file from which byte of the target file
     */
    long startOffset;
    /**
     * End byte displacement, that is, download to which byte of the target file
     */
    long endOffset;
    /**
     * Download status monitoring class
     */
    IDownloadListener downloadListener;

    /**
     * Copied from the builder, where it defaults to false; serialised as show_notification.
     */
    boolean showNotification;
    /**
     * Left null unless set on the builder, in which case toJson omits notification_name.
     */
    String notificationName;
    /**
     * Defaults to 0 in the builder; serialised as expect_file_length.
     */
    long expectFileLength;
    /**
     * Can still be changed after build through setThrottleOnlyForeground; serialised as
     * throttle_only_foreground.
     */
    boolean throttleOnlyForeground;
    /**
     * Holds the JSON text of the builder's header object, not the object itself. Later putHeader
     * calls on the same builder therefore do not reach a config that is already built. It is null
     * when putHeader was never called.
     */
    String headers;

    /**
     * Copies every builder field. backupHosts and downloadListener are shared references, so
     * changes to the caller's list after build show up in toJson.
     */
    private DownloadConfig(DownloadConfigBuilder configBuilder) {
        this.url = configBuilder.url;
        this.md5 = configBuilder.md5;
        this.fileName = configBuilder.fileName;
        this.savePath = configBuilder.savePath;
        this.downloadSetting = configBuilder.downloadSetting;
        this.onlyWifi = configBuilder.onlyWifi;
        this.overWrite = configBuilder.overWrite;
        this.retryCount = configBuilder.retryCount;
        this.backupHosts = configBuilder.backupHosts;
        this.backupHostRetryCount = configBuilder.backupHostRetryCount;
        this.throttleNetSpeed = configBuilder.throttleNetSpeed;
        this.throttleSmoothness = configBuilder.throttleSmoothness;
        this.startOffset = configBuilder.startOffset;
        this.endOffset = configBuilder.endOffset;
        this.downloadListener = configBuilder.downloadListener;
        this.showNotification = configBuilder.showNotification;
        this.notificationName = configBuilder.notificationName;
        this.expectFileLength = configBuilder.expectFileLength;
        this.throttleOnlyForeground = configBuilder.throttleOnlyForeground;
        // Converting to text here fixes the header set at build time. Example: putHeader("a", "1")
        // gives headers the text {"a":"1"}.
        if (configBuilder.headers != null) {
            this.headers = configBuilder.headers.toString();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public IDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    /**
     * Changing this after build changes the only_wifi value of the next toJson call.
     */
    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isThrottleOnlyForeground() {
        return throttleOnlyForeground;
    }

    public void setThrottleOnlyForeground(boolean throttleOnlyForeground) {
        this.throttleOnlyForeground = throttleOnlyForeground;
    }

    public String toJsonStr() {
        return toJson().toString();
    }

    /**
     * Builds a new JSONObject on each call. In org.json, a put with a null value removes that key,
     * so unset strings such as md5 or fileName are absent from the output rather than null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("md5", md5);
            jsonObject.put("file_name", fileName);
            jsonObject.put("save_path", savePath);
            jsonObject.put("download_setting", downloadSetting);
            jsonObject.put("only_wifi", onlyWifi);
            jsonObject.put("over_write", overWrite);
            jsonObject.put("retry_count", retryCount);
            // Both backup keys appear only for a non-empty list, so backup_host_retry_count
            // (default 1) is dropped when there are no backup hosts. Example: two hosts are
            // written by index as backup_hosts [h0, h1].
            if (backupHosts != null && backupHosts.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < backupHosts.size(); i++) {
                    jsonArray.put(i, backupHosts.get(i));
                }
                jsonObject.put("backup_hosts", jsonArray);
                jsonObject.put("backup_host_retry_count", backupHostRetryCount);
            }
            jsonObject.put("throttle_net_speed", throttleNetSpeed);
            jsonObject.put("throttle_smoothness", throttleSmoothness);
            jsonObject.put("start_offset", startOffset);
            jsonObject.put("end_offset", endOffset);

            jsonObject.put("show_notification", showNotification);
            jsonObject.put("notification_name", notificationName);
            jsonObject.put("expect_file_length", expectFileLength);
            jsonObject.put("throttle_only_foreground", throttleOnlyForeground);
            // headers is already JSON text, so it is stored as a string value, not as a nested
            // object.
            jsonObject.put("headers", headers);
        } catch (Exception e) {
            // ignore
        }
        // If a put throws, the keys added before it are still returned.
        return jsonObject;
    }

    /**
     * The field initialisers are the defaults a built config gets for any setter that is not
     * called. Every setter returns this for chaining.
     */
    public static class DownloadConfigBuilder {
        // required parameter
        String url;

        // optional parameters
        String md5;
        String fileName;
        String savePath;
        String downloadSetting;
        boolean onlyWifi = false;
        boolean overWrite = false;
        /**
         * Default of 3 retries, serialised as retry_count.
         */
        int retryCount = 3;
        List<String> backupHosts;
        /**
         * Takes effect in the JSON only when backupHosts is non-empty; otherwise toJson omits it.
         */
        int backupHostRetryCount = 1;
        int throttleNetSpeed = 0;
        int throttleSmoothness = 0;
        /**
         * startOffset and endOffset both default to 0 and are always serialised.
         */
        long startOffset = 0;
        long endOffset = 0;
        IDownloadListener downloadListener = null;

        boolean showNotification = false;
        String notificationName;
        long expectFileLength = 0;
        boolean throttleOnlyForeground = false;
        JSONObject headers;

        /**
         * url is the only constructor argument and is not checked. A null url is stored and then
         * left out of the JSON.
         */
        public DownloadConfigBuilder(String url) {
            this.url = url;
        }

        public DownloadConfigBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadConfigBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadConfigBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadConfigBuilder setDownloadSetting(String downloadSetting) {
            this.downloadSetting = downloadSetting;
            return this;
        }

        public DownloadConfigBuilder setOnlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
            return this;
        }

        public DownloadConfigBuilder setOverWrite(boolean overWrite) {
            this.overWrite = overWrite;
            return this;
        }

        public DownloadConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Stores the caller's list without copying it; the built config shares the same list.
         */
        public DownloadConfigBuilder setBackupHosts(List<String> backupHosts) {
            this.backupHosts = backupHosts;
            return this;
        }

        public DownloadConfigBuilder setBackupHostRetryCount(int backupHostRetryCount) {
            this.backupHostRetryCount = backupHostRetryCount;
            return this;
        }

        public DownloadConfigBuilder setThrottleNetSpeed(int throttleNetSpeed) {
            this.throttleNetSpeed = throttleNetSpeed;
            return this;
        }

        public DownloadConfigBuilder setThrottleSmoothness(int throttleSmoothness) {
            this.throttleSmoothness = throttleSmoothness;
            return this;
        }

        public DownloadConfigBuilder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public DownloadConfigBuilder setEndOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public DownloadConfigBuilder setDownloadListener(IDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        public DownloadConfigBuilder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public DownloadConfigBuilder setNotificationName(String notificationName) {
            this.notificationName = notificationName;
            return this;
        }

        public DownloadConfigBuilder setExpectFileLength(long expectFileLength) {
            this.expectFileLength = expectFileLength;
            return this;
        }

        public DownloadConfigBuilder setThrottleOnlyForeground(boolean throttleOnlyForeground) {
            this.throttleOnlyForeground = throttleOnlyForeground;
            return this;
        }

        /**
         * Creates the header object on first use. Putting an existing key again replaces its
         * value, and a null value removes the key. A failing put is printed and the builder is
         * still returned.
         */
        public DownloadConfigBuilder putHeader(String key, String value) {
            if (headers == null) {
                headers = new JSONObject();
            }
            try {
                headers.put(key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Each call creates a new config from the builder's current fields, with the headers
         * captured as text at that moment.
         */
        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
