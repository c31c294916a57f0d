/*
 * Callbacks for one task, one per status, each handed a DownloadInfo snapshot of the task at that
 * moment.
 */
package com.bytedance.hades.downloader.api.listener;

import com.bytedance.hades.downloader.api.data.DownloadInfo;

/**
 * One download's events, delivered on the main thread.
 */
public interface IDownloadListener {
    void OnPrepare(DownloadInfo info);

    void OnStart(DownloadInfo info);

    void OnProgress(DownloadInfo info);

    void OnSuccess(DownloadInfo info);

    void OnFail(DownloadInfo info);

    void OnPause(DownloadInfo info);

    void OnCancel(DownloadInfo info);
}
