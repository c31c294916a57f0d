package com.bytedance.hades.tgrp.api;

/**
 * The outcome of TGRPDownloader.init, on the main thread.
 */
public interface TGRPInitListener {
    void onInitSuccess(ResInfo[] earliestExpireList, ResInfo[] earlyExpireList, ResInfo[] lateExpireList);

    void onInitFail(int errorCode, String errorMsg);
}
