/*
 * Reporting calls tied to a WebView: fallback page data, named events with key info, category,
 * metric and bid triples, and errors given as name, code, URL and message.
 */
package com.bytedance.android.monitorV2.webview.base;

import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.FallbackInfo;

public interface WebViewJsEventListener {
    void reportPageData(WebView webView, FallbackInfo info);

    void reportJsEvent(WebView webView, String event, String keyInfo);

    @Deprecated
    void reportCustomEvent(WebView webView, String key, Object data);

    void reportJsEventWithData(WebView webView, String category, String metric, String bid);

    void reportJsErrorEvent(
            WebView webView, String name, String code, String url, String message);
}
