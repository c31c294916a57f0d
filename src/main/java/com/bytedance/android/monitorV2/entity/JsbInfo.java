package com.bytedance.android.monitorV2.entity;

/**
 * One JS bridge call's status and timing.
 */
public class JsbInfo {
    public String bridgeName;
    public int statusCode;
    public String statusDescription;
    public String protocolVersion;
    public long costTime;
    public long invokeTs;
    public long callbackTs;
    public long fireEventTs;
}
