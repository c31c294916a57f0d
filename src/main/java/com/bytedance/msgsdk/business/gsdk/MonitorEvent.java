/*
 * Builds one monitoring event: a name plus category, metric and extra maps, each created on its
 * first put, so an unused section stays null. Callers chain puts and end with flush, which hands
 * the maps to MonitorManager.onEvent; that merges in the common params and converts each map to
 * JSON through map2JObj.
 */
package com.bytedance.msgsdk.business.gsdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MonitorEvent {
    private static final String TAG = "MonitorEvent";
    private String name;
    private Map<String, Object> category;
    private Map<String, Object> metric;
    private Map<String, Object> extra;

    public static MonitorEvent create(String name) {
        return new MonitorEvent(name);
    }

    private MonitorEvent(String name) {
        this.name = name;
    }

    public MonitorEvent putCategory(String key, Object value) {
        if (this.category == null) {
            this.category = new HashMap<>();
        }

        // A repeated key replaces the earlier value.
        this.category.put(key, value);

        return this;
    }

    public MonitorEvent putMetric(String key, Object value) {
        if (this.metric == null) {
            this.metric = new HashMap<>();
        }

        this.metric.put(key, value);

        return this;
    }

    public MonitorEvent putExtra(String key, Object value) {
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }

        this.extra.put(key, value);

        return this;
    }

    public MonitorEvent putExtra(Map<String, Object> extra) {
        // Null or empty input leaves the extra map as it was, so it is not created just to stay
        // empty.
        if (extra != null && !extra.isEmpty()) {
            if (this.extra == null) {
                this.extra = new HashMap<>();
            }

            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                this.extra.put(key, value);
            }
        }

        return this;
    }

    /**
     * Common params are stored in the category map, not in extra.
     */
    public MonitorEvent putCommonParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.putCategory(entry.getKey(), entry.getValue());
            }
        }

        return this;
    }

    /**
     * The maps are not reset, so flushing the same event twice reports it twice.
     */
    public void flush() {
        MonitorManager.inst().onEvent(this.name, this.category, this.metric, this.extra);
    }

    /**
     * Entries that JSONObject.put rejects, such as a non-finite Double or a null key, are skipped
     * silently; a null map yields an empty object.
     */
    public static JSONObject map2JObj(Map<String, ? extends Object> map) {
        JSONObject result = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ? extends Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                try {
                    result.put(key, value);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    private static JSONObject getExtraData(Map<String, Object> extra) {
        if (extra == null) {
            extra = new HashMap<>();
        }

        return map2JObj(extra);
    }

    /**
     * Prints metric before category and omits any section that was never created.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MonitorEvent:[name:");
        sb.append(this.name);
        if (this.metric != null) {
            sb.append(", metric:");
            sb.append(this.metric);
        }

        if (this.category != null) {
            sb.append(", category:");
            sb.append(this.category);
        }

        if (this.extra != null) {
            sb.append(", extra:");
            sb.append(this.extra);
        }

        sb.append("]");
        return sb.toString();
    }
}
