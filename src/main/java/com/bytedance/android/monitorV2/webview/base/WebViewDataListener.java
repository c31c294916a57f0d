/*
 * Receives data reported for a WebView: resource failures as JsbError, page status as JsbInfo,
 * named events, keyed JSON extras, a URL's status code and a finish signal.
 */
package com.bytedance.android.monitorV2.webview.base;

import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.JsbError;
import com.bytedance.android.monitorV2.entity.JsbInfo;

import org.json.JSONObject;

public interface WebViewDataListener {
    void onResourceLoad(WebView webView, JsbError error);

    void onPageStatus(WebView webView, JsbInfo info);

    void onPageEvent(WebView webView, String event);

    void onExtraInfo(WebView webView, String key, JSONObject extra);

    void onStatusCode(WebView webView, String url, int statusCode);

    void onPageFinish(WebView webView);
}
