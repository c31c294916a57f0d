/*
 * Callbacks over one batch's life: a start with its downloading and waiting sets, progress with
 * speed, and an end with results.
 */
package com.bytedance.hades.tgrp.api;

/**
 * One batch's events, on the main thread.
 */
public interface TGRPBatchDownloadListener {
    void onBatchStart(int batchId, long curBytes, long totalBytes, ResInfo[] downloading, ResInfo[] waiting);

    void onBatchProgress(int batchId, long curBytes, long totalBytes, double bytesPerSecond, ResInfo[] downloading);

    void onBatchEnd(int batchId, ResInfo[] downloaded, ResInfo[] failed, int errorCode, String errorMsg);
}
