package com.bytedance.android.monitorV2.webview;

import org.json.JSONObject;

/**
 * A sender of finished reports, used instead of the APM agent when the options give one.
 */
public interface WebViewMonitor {
    void sendReport(String service, int status, JSONObject category, JSONObject extra);
}
