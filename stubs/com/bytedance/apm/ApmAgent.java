/*
 * Stand-in for the APM agent (the maker's report uploader, outside). It keeps each report on this
 * device, oldest first, and logs it; it uploads nothing.
 */
package com.bytedance.apm;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApmAgent {

    private static final String TAG = "ApmAgent";

    /** Each report as {"service", "category", "metric", "extra"}, oldest first. */
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    public static void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        JSONObject report = new JSONObject();
        try {
            report.put("service", service);
            report.put("category", category);
            report.put("metric", metric);
            report.put("extra", extra);
        } catch (JSONException e) {
            Log.e(TAG, "monitorEvent " + service, e);
        }
        reports.add(report);
        Log.i(TAG, "kept " + service);
    }
}
