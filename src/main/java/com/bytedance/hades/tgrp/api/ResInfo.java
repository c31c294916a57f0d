package com.bytedance.hades.tgrp.api;

/**
 * One registered resource: its path relative to the pack's root, the root, its size and md5.
 */
public interface ResInfo {
    String getResPath();

    String getAbsPath();

    long getDataLength();

    String getMd5();
}
