/*
 * Represents one download's progress. fromJson reads only the numeric progress fields. String
 * details such as url, file name, save path, md5, error code and notification settings are fetched
 * on demand from DownloaderImpl using this object's id. Some fetched values are cached in fields
 * and others are fetched on every call. The setters change only id and the numeric progress state.
 */
package com.bytedance.hades.downloader.api.data;

import android.text.TextUtils;

import com.bytedance.hades.downloader.impl.DownloaderImpl;

import org.json.JSONObject;

/**
 * Download progress model file
 */

public class DownloadInfo {

    private int id = 0;
    private String url;
    private String fileName;
    private String savePath;
    private int status;
    private int transientSpeed = 0;
    private long curBytes = 0;
    private long totalBytes = 0;
    private String notificationName;

    private int showNotification = -1;

    private interface PropertyKey {
        int URL_KEY = 1;
        int MD5_KEY = 2;
        int FILE_NAME_KEY = 3;
        int SAVE_PATH_KEY = 4;
        int ERR_CODE_KEY = 5;
        int ERR_MSG_KEY = 6;
        int RESERVED_KEY_7 = 7;
        int SHOW_NOTIFICATION_KEY = 8;
        int NOTIFICATION_NAME_KEY = 9;
    }

    /**
     * Returns null, after printing the stack trace, when the text is null or not valid JSON.
     */
    public static DownloadInfo fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return fromJson(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only id, status, transient_speed, cur_bytes and total_bytes. optInt and optLong give 0
     * for a missing or unparsable key. The string fields stay unset and are filled later through
     * getProperty.
     */
    public static DownloadInfo fromJson(JSONObject json) {
        if (json != null){
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.id = json.optInt("id");
            downloadInfo.status = json.optInt("status");
            downloadInfo.transientSpeed = json.optInt("transient_speed");
            downloadInfo.curBytes = json.optLong("cur_bytes");
            downloadInfo.totalBytes = json.optLong("total_bytes");
            return downloadInfo;
        }
        return null;
    }


    /**
     * Every lookup goes through the DownloaderImpl singleton, keyed by the given download id, with
     * a fixed third argument of 0.
     */
    private String getProperty(int id, int key) {
        return DownloaderImpl.getInstance().getProperty(id, key, 0);
    }

    @Override
    public String toString() {
        // Calls getUrl, so printing an info can trigger a property lookup.
        return "id= " + getId() + "\n" +
                "url= " + getUrl() + "\n" +
                "status= " + getStatus() + "\n" +
                "curBytes= " + getCurBytes() + "\n" +
                "totalBytes= " + getTotalBytes();
    }

    public boolean isShowNotification(){
        // -1 marks the value as not yet fetched. A property that parses as 1 gives true and any
        // other number gives false. If parsing fails, the field stays -1 and the next call asks
        // again.
        if (showNotification == -1) {
            try {
                showNotification = Integer.parseInt(getProperty(id, PropertyKey.SHOW_NOTIFICATION_KEY));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return showNotification == 1;
    }

    // ----------------------------------------
    // getter
    // ----------------------------------------

    public int getId() {
        return id;
    }

    public String getUrl() {
        // The value is cached only once it is non-empty. An empty or null result leaves url empty,
        // so every later call looks it up again. getFileName, getSavePath and getNotificationName
        // work the same way.
        if (TextUtils.isEmpty(url)) {
            url = getProperty(id, PropertyKey.URL_KEY);
        }
        return url;
    }

    public String getMd5() {
        // Not cached; each call fetches the property again.
        return getProperty(id, PropertyKey.MD5_KEY);
    }

    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            fileName = getProperty(id, PropertyKey.FILE_NAME_KEY);
        }
        return fileName;
    }

    public String getSavePath() {
        if (TextUtils.isEmpty(savePath)) {
            savePath = getProperty(id, PropertyKey.SAVE_PATH_KEY);
        }
        return savePath;
    }

    public int getStatus() {
        return status;
    }

    public int getTransientSpeed() {
        return transientSpeed;
    }

    public int getErrCode() {
        // Returns 0 when the property is missing or not an integer, so a 0 can also mean the code
        // could not be read.
        try {
            return Integer.parseInt(getProperty(id, PropertyKey.ERR_CODE_KEY));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getErrMsg() {
        // Fetched on every call, like getMd5.
        return getProperty(id, PropertyKey.ERR_MSG_KEY);
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getNotificationName() {
        if (TextUtils.isEmpty(notificationName)) {
            notificationName = getProperty(id, PropertyKey.NOTIFICATION_NAME_KEY);
        }
        return notificationName;
    }

    // ----------------------------------------
    // setter
    // ----------------------------------------
    public void setId(int id) {
        // Changing id redirects all later property lookups. url, file name, save path,
        // notification name and showNotification values already cached from the old id are kept.
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCurBytes(long curBytes) {
        this.curBytes = curBytes;
    }

    public void setTransientSpeed(int transientSpeed) {
        this.transientSpeed = transientSpeed;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

}
