/*
 * Stand-in for the analytics SDK's SAConfigOptions (the SDK is not served as a jar): the server url
 * for SensorsDataAPI. The auto-track, log and crash options have no effect here: nothing is tracked
 * automatically or sent.
 */
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    String serverUrl;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventType) {
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        return this;
    }

    public SAConfigOptions enableTrackAppCrash() {
        return this;
    }
}
