/*
 * Holds one custom event. The builder sets its name, url, client JSON parts and sample level,
 * while bid, the three bases, the virtual aid and the owning monitor stay settable afterwards.
 * putField fills fallbackSource with non-null values only, and extraFields is a mutable map handed
 * out as it is. The getters return the stored JSONObjects and maps themselves, so a caller's
 * change to one shows through in this event.
 */
package com.bytedance.android.monitorV2.entity;

import com.bytedance.android.monitorV2.webview.WebViewMonitor;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A custom event from the container or the page: its name, bid, client fields and sample level,
 * with the page's bases filled in by the session that reports it.
 */
public class CustomInfo {

    private String bid;
    private String eventName;
    private String url;
    /**
     * Stays 0 when the builder's setSampleLevel is never called.
     */
    private int canSample;
    private JSONObject clientCategory;
    private JSONObject clientMetric;
    private JSONObject clientExtra;
    private JSONObject clientTiming;
    private JSONObject nativeBase;
    private JSONObject containerBase;
    private JSONObject jsBase;
    private String virtualAid;
    private WebViewMonitor webViewMonitor;
    /**
     * A plain HashMap with no synchronization, unlike fallbackSource.
     */
    private final Map<String, Object> extraFields = new HashMap<>();
    /**
     * A ConcurrentHashMap rejects null keys and values by throwing, which is why putField filters
     * both.
     */
    private final Map<String, Object> fallbackSource = new ConcurrentHashMap<>();

    public String getBid() {
        return bid;
    }

    /**
     * Unlike the builder's fields, bid can be set or replaced after build.
     */
    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getEventName() {
        return eventName;
    }

    public String getUrl() {
        return url;
    }

    public int getCanSample() {
        return canSample;
    }

    public JSONObject getClientCategory() {
        return clientCategory;
    }

    public JSONObject getClientMetric() {
        return clientMetric;
    }

    public JSONObject getClientExtra() {
        return clientExtra;
    }

    public JSONObject getClientTiming() {
        return clientTiming;
    }

    public JSONObject getNativeBase() {
        return nativeBase;
    }

    public void setNativeBase(JSONObject nativeBase) {
        this.nativeBase = nativeBase;
    }

    public JSONObject getContainerBase() {
        return containerBase;
    }

    public void setContainerBase(JSONObject containerBase) {
        this.containerBase = containerBase;
    }

    public JSONObject getJsBase() {
        return jsBase;
    }

    public String getVirtualAid() {
        return virtualAid;
    }

    public void setVirtualAid(String virtualAid) {
        this.virtualAid = virtualAid;
    }

    public WebViewMonitor getWebViewMonitor() {
        return webViewMonitor;
    }

    public void setWebViewMonitor(WebViewMonitor webViewMonitor) {
        this.webViewMonitor = webViewMonitor;
    }

    /** Top-level fields added to the report as they are. */
    public Map<String, Object> getExtraFields() {
        return extraFields;
    }

    public Map<String, Object> getFallbackSource() {
        return fallbackSource;
    }

    /** A null value is not kept. */
    public void putField(String key, Object value) {
        // Both checks keep the ConcurrentHashMap from throwing NullPointerException; a repeated
        // key replaces the earlier value.
        if (key != null && value != null) {
            fallbackSource.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Only bid, event name and url are printed; the JSON parts are left out.
        return "CustomInfo{bid=" + bid + ", event=" + eventName + ", url=" + url + '}';
    }

    public static class CustomInfoBuilder {
        /**
         * The builder fills this one instance in place, so every build() call returns the same
         * object and a setter called after build still changes it.
         */
        private final CustomInfo info = new CustomInfo();

        /**
         * The event name is fixed here; nothing later changes it.
         */
        public CustomInfoBuilder(String eventName) {
            info.eventName = eventName;
        }

        public CustomInfoBuilder setUrl(String url) {
            info.url = url;
            return this;
        }

        public CustomInfoBuilder setCategory(JSONObject category) {
            info.clientCategory = category;
            return this;
        }

        public CustomInfoBuilder setMetric(JSONObject metric) {
            info.clientMetric = metric;
            return this;
        }

        public CustomInfoBuilder setTiming(JSONObject timing) {
            info.clientTiming = timing;
            return this;
        }

        public CustomInfoBuilder setExtra(JSONObject extra) {
            info.clientExtra = extra;
            return this;
        }

        /**
         * Stored as canSample. Example: with a bid whose sampleLevel is 2 and no sample map naming
         * the event, levels 0 to 2 may be sampled and level 3 may not.
         */
        public CustomInfoBuilder setSampleLevel(int level) {
            info.canSample = level;
            return this;
        }

        public CustomInfo build() {
            return info;
        }
    }
}
