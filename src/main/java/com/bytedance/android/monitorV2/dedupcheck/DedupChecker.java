package com.bytedance.android.monitorV2.dedupcheck;

import com.bytedance.android.monitorV2.DataReporter;
import com.bytedance.android.monitorV2.util.JsonUtils;
import com.bytedance.android.monitorV2.webview.WebViewMonitor;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Drops a report whose payload (less its debugLog, which differs each time) was already sent
 * among the last few hundred; hands the others to DataReporter.report.
 */
public class DedupChecker {

    private static final int SIZE = 256;

    private final Map<String, Boolean> seen = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > SIZE;
        }
    };

    public synchronized void report(WebViewMonitor monitor, JSONObject data, String eventType, String containerType) {
        Object debugLog = data.remove("debugLog");
        String key = eventType + "|" + containerType + "|" + data;
        if (debugLog != null) {
            JsonUtils.put(data, "debugLog", debugLog);
        }
        if (seen.put(key, Boolean.TRUE) != null) {
            return;
        }
        DataReporter.INSTANCE.report(monitor, data, eventType, containerType);
    }
}
