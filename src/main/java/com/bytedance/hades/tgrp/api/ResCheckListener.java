package com.bytedance.hades.tgrp.api;

/**
 * A resource check (md5 of the files on disk), on the main thread.
 */
public interface ResCheckListener {
    void onResCheckStart(int batchId);

    void onResCheckProgress(int batchId, int checkedCount, int totalCount);

    void onResCheckEnd(int batchId, ResInfo[] wrongOrMissing, ResInfo[] correct);
}
