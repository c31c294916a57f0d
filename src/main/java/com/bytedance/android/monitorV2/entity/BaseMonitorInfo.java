/*
 * Writes the page's url, session id, title and duration into a JSON object, either one the caller
 * passes to fillInfo or a fresh one from toJson.
 */
package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.util.JsonUtils;

import org.json.JSONObject;

/**
 * The native base of a report: the page and its navigation.
 */
public class BaseMonitorInfo {

    public String url;
    public String sessionId;
    public String title;
    public long duration;

    public void fillInfo(JSONObject out) {
        // A null url, session id or title is written as JSON null, so all four keys always appear.
        JsonUtils.safePut(out, "url", url);
        // The session id goes out under the key navigation_id.
        JsonUtils.safePut(out, "navigation_id", sessionId);
        JsonUtils.safePut(out, "title", title);
        JsonUtils.safePut(out, "duration", duration);
    }

    public JSONObject toJson() {
        JSONObject out = new JSONObject();
        fillInfo(out);
        return out;
    }
}
