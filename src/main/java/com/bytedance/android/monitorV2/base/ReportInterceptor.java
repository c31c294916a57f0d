package com.bytedance.android.monitorV2.base;

import org.json.JSONObject;

/**
 * Sees every report that leaves the monitor, after it was handed to its sender.
 */
public interface ReportInterceptor {
    void onReport(String service, String eventType, String containerType, JSONObject data);
}
