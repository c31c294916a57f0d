/*
 * Plain data for one failed bridge call; its fields are public and unchecked.
 */
package com.bytedance.android.monitorV2.entity;

/**
 * One failed JS bridge call.
 */
public class JsbError {
    public String bridgeName;
    public String errorActivity;
    public int errorCode;
    public String errorMessage;
    public String jsType;
    public String url;
    public boolean isSync;
}
