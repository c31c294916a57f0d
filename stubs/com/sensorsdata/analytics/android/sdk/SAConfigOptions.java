/*
 * Stand-in for the analytics SDK's SAConfigOptions (the SDK is not served as a jar): the options
 * that this project sets, kept for SensorsDataAPI.
 */
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;
    boolean trackAppCrash;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        trackAppCrash = true;
        return this;
    }
}
