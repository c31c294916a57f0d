package com.bytedance.hades.tgrp.api;

/**
 * The download queue of one business, across its batches, on the main thread.
 */
public interface TGRPGlobalDownloadListener {
    void onAllResDownloadSuccess();

    void onAddToDownloadQueue(ResInfo[] added);

    void onDownloadQueueEmpty(ResInfo[] downloaded, ResInfo[] failed, int errorCode, String errorMsg);

    void onProgress(long curBytes, long totalBytes);
}
