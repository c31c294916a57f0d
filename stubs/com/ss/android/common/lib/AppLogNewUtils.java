/*
 * Stand-in for the app-log SDK's event entry point: events are kept on the device, in order, and
 * sent nowhere.
 */
package com.ss.android.common.lib;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLogNewUtils {
    /** Each kept event: {"event": name, "params": params or {}}. */
    public static final List<JSONObject> events = new ArrayList<>();

    public static synchronized void onEventV3(String event, JSONObject params) {
        try {
            events.add(new JSONObject().put("event", event).put("params", params == null ? new JSONObject() : params));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
