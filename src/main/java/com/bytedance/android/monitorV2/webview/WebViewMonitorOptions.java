package com.bytedance.android.monitorV2.webview;

import android.webkit.WebView;

/**
 * How web views are monitored: the bid their reports go under, the virtual aid of custom reports,
 * the WebView classes watched (subclasses included), and an optional sender used instead of the
 * APM agent.
 */
public class WebViewMonitorOptions {

    private String bid = "";
    private String virtualAid = "";
    private String[] webViewClasses = new String[0];
    private WebViewMonitor monitor;
    private final ListenerHolder listenerHolder = new ListenerHolder();

    public WebViewMonitorOptions setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public WebViewMonitorOptions setVirtualAid(String virtualAid) {
        this.virtualAid = virtualAid;
        return this;
    }

    public WebViewMonitorOptions setWebViewClasses(String... classNames) {
        this.webViewClasses = classNames == null ? new String[0] : classNames;
        return this;
    }

    public WebViewMonitorOptions setMonitor(WebViewMonitor monitor) {
        this.monitor = monitor;
        return this;
    }

    public String getBid() {
        return bid;
    }

    public String getVirtualAid() {
        return virtualAid;
    }

    public String[] getWebViewClasses() {
        return webViewClasses;
    }

    public WebViewMonitor getMonitor() {
        return monitor;
    }

    public ListenerHolder getListenerHolder() {
        return listenerHolder;
    }

    public static class ListenerHolder {
        public WebViewListener webViewListener;
    }

    public interface WebViewListener {
        void onBlankDetectCost(WebView webView, long costTime);

        void onBlankDetectResult(WebView webView, int status);
    }
}
