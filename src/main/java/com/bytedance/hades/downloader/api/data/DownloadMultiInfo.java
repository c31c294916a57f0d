/*
 * Snapshot of a group download, read from a JSON object with id, status, transient_speed,
 * cur_bytes and total_bytes. Only those five numbers come from the JSON. The notification flag is
 * asked of the downloader by id on every call, and the notification name is cached once a lookup
 * returns a non-empty value.
 */
package com.bytedance.hades.downloader.api.data;

import android.text.TextUtils;

import com.bytedance.hades.downloader.impl.DownloaderImpl;

import org.json.JSONObject;

/**
 * Progress of a group download. Like DownloadInfo, the notification fields are fetched from
 * DownloaderImpl by id (extra 1 selects the group).
 */
public class DownloadMultiInfo {
    /**
     * Property keys for getProperty; with extra 1 the engine answers key 8 with "1" or "0" and key
     * 9 with the group's name.
     */
    private static final int SHOW_NOTIFICATION_KEY = 8;
    private static final int NOTIFICATION_NAME_KEY = 9;

    private int id;
    private int status;
    private int transientSpeed;
    private long curBytes;
    private long totalBytes;
    private String notificationName;

    /**
     * Missing keys read as 0; null or non-object text makes the JSONObject constructor throw, and
     * null is returned after the stack trace is printed.
     */
    public static DownloadMultiInfo fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            DownloadMultiInfo info = new DownloadMultiInfo();
            info.id = jsonObject.optInt("id");
            info.status = jsonObject.optInt("status");
            info.transientSpeed = jsonObject.optInt("transient_speed");
            info.curBytes = jsonObject.optLong("cur_bytes");
            info.totalBytes = jsonObject.optLong("total_bytes");
            return info;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isShowNotification() {
        // Comparing against "1" turns an empty answer for an unknown id into false.
        return "1".equals(DownloaderImpl.getInstance().getProperty(id, SHOW_NOTIFICATION_KEY, 1));
    }

    public String getNotificationName() {
        // An empty cached value is looked up again on every call, so a group with an empty name
        // queries the downloader each time.
        if (TextUtils.isEmpty(notificationName)) {
            notificationName = DownloaderImpl.getInstance().getProperty(id, NOTIFICATION_NAME_KEY, 1);
        }
        return notificationName;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getTransientSpeed() {
        return transientSpeed;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransientSpeed(int transientSpeed) {
        this.transientSpeed = transientSpeed;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
