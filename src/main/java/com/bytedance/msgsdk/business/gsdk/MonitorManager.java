/*
 * Owns the monitor instance for a fixed monitor id, together with common category params and
 * common extras. init points the monitor at default config and report endpoints unless
 * setMonitorUrl stored non-empty lists, initialises it with the caller's params and a provider
 * that adds channel and oversea values, then fetches the instance. onEvent, called by
 * MonitorEvent.flush, merges the common maps into each event before sending and drops every event
 * while init has not yet run.
 */
package com.bytedance.msgsdk.business.gsdk;

import android.content.Context;

import com.bytedance.cloudplay.bussiness.debug.DebugManager;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class MonitorManager {
    private static final String SDK_MONITOR_AID = "3192";
    private Context mContext;
    private SDKMonitor sdkMonitor;

    private Map<String, Object> mCommonParams = new HashMap<>();
    private Map<String, Object> mCommonExtra = new HashMap<>();

    private List<String> mMonitorConfigUrl;
    private List<String> mMonitorReportUrl;

    private MonitorManager() {
    }

    public static MonitorManager inst() {
        return Holder.instance;
    }

    private static class Holder {
        /**
         * Created on the first inst() call; class initialisation guarantees it is created once.
         */
        static MonitorManager instance = new MonitorManager();
    }

    public void init(Context context, Map<String, String> commonParams) {
        JSONObject params = new JSONObject(commonParams);
        // The application context is kept for the debug panel calls in onEvent.
        this.mContext = context.getApplicationContext();

        // 如果没有设置monitor url,就用默认的
        if (mMonitorConfigUrl == null || mMonitorConfigUrl.isEmpty()) {
            // Defaults apply only when setMonitorUrl has not already stored a non-empty list.
            SDKMonitorUtils.setConfigUrl(SDK_MONITOR_AID, getDefaultMonitorConfigUrl());
        }

        if (mMonitorReportUrl == null || mMonitorReportUrl.isEmpty()) {
            SDKMonitorUtils.setDefaultReportUrl(SDK_MONITOR_AID, getDefaultMonitorReportUrl());
        }

        SDKMonitorUtils.initMonitor(context, SDK_MONITOR_AID, params, new SDKMonitor.CommonParamsProvider() {
            @Override
            public String getSessionId() {
                // No session id is supplied.
                return null;
            }

            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> params = new HashMap<>();
                params.put("channel", "bytemsgsdk_gsdk");
                params.put("oversea", "1"); // 海外参数
                return params;
            }
        });

        sdkMonitor = SDKMonitorUtils.getInstance(SDK_MONITOR_AID);
    }

    public void putCommonParam(String key, Object value) {
        mCommonParams.put(key, value);
    }

    public void putCommonExtra(String key, Object value) {
        mCommonExtra.put(key, value);
    }

    public void clearCommonParams() {
        mCommonParams.clear();
    }

    public void clearCommonExtra() {
        mCommonExtra.clear();
    }

    public void onEvent(String name, Map<String, ? extends Object> category, Map<String, ? extends Object> metric,
            Map<String, ? extends Object> extra) {
        // Events sent before init are dropped silently.
        if (sdkMonitor != null) {
            Map<String, Object> params = new HashMap<>();
            if (category != null) {
                params.putAll(category);
            }
            // Common params are added after the event's own category, so on a shared key the
            // common value wins; e.g. event game_id "a" and common game_id "b" send "b".
            params.putAll(mCommonParams);

            JSONObject categoryJson = MonitorEvent.map2JObj(params);
            // One scratch map is reused for all three sections, so it must be cleared between
            // conversions.
            params.clear();

            if (metric != null) {
                params.putAll(metric);
            }
            // Metrics get no common values merged in.
            JSONObject metricJson = MonitorEvent.map2JObj(params);
            params.clear();

            if (extra != null) {
                params.putAll(extra);
            }
            // Common extras override event extras on a shared key, the same way as category.
            params.putAll(mCommonExtra);
            JSONObject extraJson = MonitorEvent.map2JObj(params);

            sdkMonitor.monitorEvent(name, categoryJson, metricJson, extraJson);
            if (DebugManager.isDebug) {
                DebugManager.getInstance(mContext).addEvent(name, categoryJson.toString(), metricJson.toString(), extraJson.toString());
            }
        }
    }

    /**
     * A non-null list is applied at once; storing it also makes a later init skip the default
     * endpoints when the list is non-empty.
     */
    public void setMonitorUrl(List<String> configUrl, List<String> reportUrl) {
        mMonitorConfigUrl = configUrl;
        mMonitorReportUrl = reportUrl;

        if (configUrl != null) {
            SDKMonitorUtils.setConfigUrl(SDK_MONITOR_AID, configUrl);
        }
        if (reportUrl != null) {
            SDKMonitorUtils.setDefaultReportUrl(SDK_MONITOR_AID, mMonitorReportUrl);
        }
    }

    public List<String> getDefaultMonitorConfigUrl() {
        return Arrays.asList("https://mon.sdk-monitor.example/monitor/appmonitor/v2/settings",
                "https://i.sdk-monitor.example/monitor/appmonitor/v2/settings");
    }

    public List<String> getDefaultMonitorReportUrl() {
        return Arrays.asList("https://mon.sdk-monitor.example/monitor/collect/", "https://i.sdk-monitor.example/monitor/collect/");
    }

    /**
     * Sends a free-form common log under a tag without the common params; dropped before init.
     */
    public void onEvent(String tag, JSONObject object) {
        if (sdkMonitor != null) {
            sdkMonitor.monitorCommonLog(tag, object);
        }
    }
}
