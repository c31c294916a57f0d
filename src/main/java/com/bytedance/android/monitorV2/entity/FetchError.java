/*
 * Writes one failed fetch of the page into a report's JSON, tagged with the event type fetchError.
 */
package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.util.JsonUtils;

import org.json.JSONObject;

/**
 * A failed fetch made by the page.
 */
public class FetchError {
    public String url;
    public String method;
    public int statusCode;
    public int errorCode;
    public String errorMsg;

    public void writeTo(JSONObject out) {
        JsonUtils.safePut(out, "event_type", "fetchError");
        // The url goes out as request_url and errorCode as error_no; a null url, method or message
        // is written as JSON null.
        JsonUtils.safePut(out, "request_url", url);
        JsonUtils.safePut(out, "method", method);
        JsonUtils.safePut(out, "status_code", statusCode);
        JsonUtils.safePut(out, "error_no", errorCode);
        JsonUtils.safePut(out, "error_msg", errorMsg);
    }
}
