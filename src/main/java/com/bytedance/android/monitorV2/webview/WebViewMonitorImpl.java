/*
 * Forwards each report to ApmAgent.monitorEvent under its service name, with category and extra;
 * status is not passed on and the metric argument is null.
 */
package com.bytedance.android.monitorV2.webview;

import com.bytedance.apm.ApmAgent;

import org.json.JSONObject;

/**
 * Sends reports to the APM agent.
 */
public class WebViewMonitorImpl implements WebViewMonitor {
    @Override
    public void sendReport(String service, int status, JSONObject category, JSONObject extra) {
        ApmAgent.monitorEvent(service, category, null, extra);
    }
}
