/*
 * Holds one resource's fixed data length and absolute path. Its resource path and MD5 are looked
 * up on every call from the TGRP service singleton, using the stored key and index, so
 * TGRPServiceImpl.init must have run first.
 */
package com.bytedance.hades.tgrp.impl;

import com.bytedance.hades.tgrp.api.ResInfo;

public class ResInfoImpl implements ResInfo {

    public ResInfoImpl(String key, long dataLength, String absPath, int index) {
        this.key = key;
        this.dataLength = dataLength;
        this.absPath = absPath;
        this.index = index;
    }

    @Override
    public String getResPath() {
        return TGRPServiceImpl.getInstance().resolveResPath(key, index);
    }

    @Override
    public String getAbsPath() {
        return absPath;
    }

    @Override
    public long getDataLength() {
        return dataLength;
    }

    @Override
    public String getMd5() {
        return TGRPServiceImpl.getInstance().resolveMd5(key, index);
    }

    private final long dataLength;

    public final int index;

    /**
     * Business name used as the key into the service's downloader map. Once that downloader is
     * released, the path and MD5 lookups return empty strings.
     */
    final String key;

    private final String absPath;
}
