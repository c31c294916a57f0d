/*
 * Reporting contract for navigation and performance data. Performance can be reported against a
 * WebView or, through reportPerformanceByUrl, against a URL string alone. Both variants otherwise
 * take the same arguments: category, proto, metric, extra, timing and hitRules JSON objects, plus
 * an integer cache-hit value. The deprecated resource-timing calls pass their metrics and extra
 * data as plain strings instead.
 */
package com.bytedance.android.monitorV2.webview.base;

import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.CustomInfo;

import org.json.JSONObject;

public interface WebViewMetricsReporter {
    void reportNavigation(WebView webView, CustomInfo customInfo);

    void reportPerformance(
            WebView webView,
            String category,
            String proto,
            JSONObject metric,
            JSONObject extra,
            JSONObject timing,
            JSONObject hitRules,
            final int hitCache);

    void reportPerformanceByUrl(
            String url,
            String category,
            String proto,
            JSONObject metric,
            JSONObject extra,
            JSONObject timing,
            JSONObject hitRules,
            int hitCache);

    @Deprecated
    void reportResourceTimingExt(
            WebView webView,
            String category,
            String status,
            String url,
            String metrics,
            String extra,
            String initiatorType);

    @Deprecated
    void reportResourceTiming(
            WebView webView, String category, String status, String url, String metrics);
}
