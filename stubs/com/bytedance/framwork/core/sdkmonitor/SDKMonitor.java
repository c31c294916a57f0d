/*
 * Stand-in for the SDK monitor library (outside code): it keeps each event on the device, with
 * the header and common params it was started with, and sends nothing.
 */
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SDKMonitor {
    /** The app's own params added to every event. */
    public interface CommonParamsProvider {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    final JSONObject header;
    final CommonParamsProvider provider;
    /** Each event as {service, category, metric, extra, header, common}; logs as {log_type, data}. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    SDKMonitor(JSONObject header, CommonParamsProvider provider) {
        this.header = header;
        this.provider = provider;
    }

    public void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        try {
            events.add(new JSONObject().put("service", service).put("category", category).put("metric", metric)
                    .put("extra", extra).put("header", header).put("common", common()));
        } catch (JSONException ignored) {
        }
    }

    public void monitorCommonLog(String logType, JSONObject data) {
        try {
            events.add(new JSONObject().put("log_type", logType).put("data", data).put("common", common()));
        } catch (JSONException ignored) {
        }
    }

    private JSONObject common() {
        Map<String, String> params = provider == null ? null : provider.getCommonParams();
        return params == null ? new JSONObject() : new JSONObject(params);
    }
}
