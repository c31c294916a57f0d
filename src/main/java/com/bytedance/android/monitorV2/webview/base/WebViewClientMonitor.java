/*
 * Callback contract for receiving a WebView's page lifecycle, loading, error and rendering events,
 * each call carrying the WebView it concerns. It covers page start and finish, title and progress,
 * network, HTTP and resource errors, loss of the render process, and first paint, commit-visible
 * and visible signals. Several methods take the same arguments as the android.webkit client
 * callbacks of the same name.
 */
package com.bytedance.android.monitorV2.webview.base;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.FetchError;

public interface WebViewClientMonitor {
    void onPageStarted(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

    void onReceivedTitle(WebView webView);

    @Deprecated
    void onFavicon(WebView webView, String url, Bitmap bitmap);

    void onProgressChanged(WebView webView, int newProgress);

    /**
     * Uses the integer-code form of the error callback, with the error code, failing URL and
     * description as separate arguments rather than request and error objects.
     */
    void onReceivedError(WebView webView, int errorCode, String url, String description);

    void onReceivedHttpError(
            WebView webView, WebResourceRequest request, WebResourceResponse response);

    void onTimingInfo(WebView webView, FetchError fetchError);

    void onReceivedResourceError(
            WebView webView, WebResourceRequest request, WebResourceError webResourceError);

    void onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail);

    void onFirstPaint(WebView webView);

    void onUrlLoading(WebView webView, String url);

    void onPageCommitVisible(WebView webView);

    /**
     * Takes only the WebView, unlike onPageCommitVisible, which has the same shape.
     */
    void onPageVisible(WebView webView);

    @Deprecated
    void onPageUnload(WebView webView);
}
