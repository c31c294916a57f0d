/*
 * Callbacks for a group of tasks, each handed a DownloadMultiInfo snapshot; unlike the single-task
 * listener it has no prepare callback.
 */
package com.bytedance.hades.downloader.api.listener;

import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;

/**
 * A group download's events, delivered on the main thread.
 */
public interface IDownloadMultiListener {
    void OnMultiStart(DownloadMultiInfo info);

    void OnMultiProgress(DownloadMultiInfo info);

    void OnMultiSuccess(DownloadMultiInfo info);

    void OnMultiFail(DownloadMultiInfo info);

    void OnMultiPause(DownloadMultiInfo info);

    void OnMultiCancel(DownloadMultiInfo info);
}
