package com.bytedance.android.monitorV2.entity;

/**
 * A container falling back from one page to another.
 */
public class FallbackInfo {
    public String sourceContainer;
    public String sourceUrl;
    public String fallbackType;
    public String targetContainer;
    public String targetUrl;
}
