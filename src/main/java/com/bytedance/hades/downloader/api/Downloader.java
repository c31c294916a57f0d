/*
 * Public facade of the file downloader, holding no state of its own. The static init hands the
 * dependency to DownloaderImpl, and getInstance returns DownloaderImpl's instance typed as this
 * class, so init comes before any other use. Tasks and groups are built from config objects and
 * afterwards addressed by the integer id that the create and download methods return. Listeners,
 * info queries, pause, start, cancel and the throttle and wifi switches all take that id.
 */
package com.bytedance.hades.downloader.api;

import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig;
import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;
import com.bytedance.hades.downloader.impl.DownloaderImpl;

/**
 * The file downloader's public entry: init once with a depend, then use getInstance().
 */
public abstract class Downloader {

    /**
     * Pure delegation; whatever the dependency is used for happens inside DownloaderImpl.
     */
    public static void init(DownloaderDepend depend) {
        DownloaderImpl.init(depend);
    }

    public static Downloader getInstance() {
        return DownloaderImpl.getInstance();
    }

    public abstract int download(DownloadConfig config);

    public abstract int downloadMulti(DownloadMultiConfig config);

    public abstract int getMultiDownloadId(DownloadMultiConfig config);

    public abstract int create(DownloadConfig config);

    public abstract int create(DownloadMultiConfig config);

    public abstract void registerDownloadListener(int id, IDownloadListener listener);

    public abstract void unRegisterDownloadListener(int id);

    public abstract void registerDownloadMultiListener(int id, IDownloadMultiListener multiListener);

    public abstract void unRegisterDownloadMultiListener(int id);

    public abstract DownloadInfo getDownloadInfo(int id);

    public abstract DownloadMultiInfo getDownloadMultiInfo(int id);

    public abstract void setThrottleNetSpeed(int id, int speed);

    public abstract void setThrottleNetSpeed(int id, int speed, int threadCount, boolean online);

    /**
     * The id is computed from its arguments, so a caller can look it up before the task is
     * created.
     */
    public abstract int getDownloadId(String setting, String url, String filePath, String fileName);

    public abstract void cancel(int id, boolean deleteFile);

    public abstract boolean isDownloading(int id);

    public abstract void pause(int id);

    public abstract void start(int id);

    public abstract void setOnlyWifi(int id, boolean onlyWifi);

    public abstract void setLogPriority(int priority);
}
