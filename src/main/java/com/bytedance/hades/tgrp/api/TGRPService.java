/*
 * Declares the service's abstract operations: obtaining a downloader for a business name,
 * optionally with a file folder and a program label, releasing one, and setting the log level and
 * the download speed throttles.
 */
package com.bytedance.hades.tgrp.api;

import android.content.Context;

/**
 * The resource-pack service: one TGRPDownloader per business.
 */
public abstract class TGRPService {
    public abstract TGRPDownloader obtain(Context context, String name);

    public abstract TGRPDownloader obtain(Context context, String name, String fileDir);

    public abstract TGRPDownloader obtain(Context context, String name, String fileDir, String tgrpProgramLabel);

    public abstract void release(TGRPDownloader downloader);

    public abstract void setLogLevel(int level);

    public abstract void setThrottleNetSpeed(int netSpeed);

    public abstract void setThrottleNetSpeed(int netSpeed1, int netSpeed2, boolean ignoreSysDownloadSpeed);
}
