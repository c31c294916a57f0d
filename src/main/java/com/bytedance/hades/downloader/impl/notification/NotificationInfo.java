package com.bytedance.hades.downloader.impl.notification;

/**
 * What a download notification shows. bizType: 0 file, 2 group; other values are the caller's.
 */
public class NotificationInfo {
    public String fileName;
    public String notificationName;
    public int bizType;
    public int status;
    public long curBytes;
    public long totalBytes;

    public NotificationInfo() {
    }

    public NotificationInfo(long curBytes, long totalBytes, int status, int bizType) {
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
        this.status = status;
        this.bizType = bizType;
    }
}
