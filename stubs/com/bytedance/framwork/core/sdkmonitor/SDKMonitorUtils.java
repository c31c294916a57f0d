/*
 * Stand-in for the SDK monitor library (outside code): one SDKMonitor per app id. The settings and
 * report URLs are taken and not used: nothing is fetched or uploaded.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> monitors = new ConcurrentHashMap<>();

    public static void setConfigUrl(String aid, List<String> urls) {
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
    }

    public static void initMonitor(Context context, String aid, JSONObject header, SDKMonitor.CommonParamsProvider provider) {
        monitors.put(aid, new SDKMonitor(header, provider));
    }

    /** The monitor started for the app id, or null before initMonitor. */
    public static SDKMonitor getInstance(String aid) {
        return monitors.get(aid);
    }
}
