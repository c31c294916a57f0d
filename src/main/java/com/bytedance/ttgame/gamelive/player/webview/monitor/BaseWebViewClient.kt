/*
 * Extends the forwarding client so each page callback first reaches the BaseWebView's listeners
 * through super, then the MonitorManager instance.
 */
package com.bytedance.ttgame.gamelive.player.webview.monitor

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.ttgame.gamelive.player.webview.base.DefaultWebViewClient

/**
 * The page callbacks also go to the web-view monitor, which acts only on the views it watches.
 */
open class BaseWebViewClient : DefaultWebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // A null view skips the monitor; the super call above has already run.
        view?.let { MonitorManager.getInstance().onPageStarted(it, url) }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.let { MonitorManager.getInstance().onPageFinished(it, url) }
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // MonitorManager takes the failing url before the description, unlike this callback's
        // order.
        view?.let { MonitorManager.getInstance().onReceivedError(it, errorCode, failingUrl, description) }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // For main-frame errors the platform default reached through super also calls the
        // deprecated overload above, so the monitor hears of the same error through both of its
        // error methods.
        super.onReceivedError(view, request, error)
        if (view != null && request != null && error != null) {
            MonitorManager.getInstance().onReceivedResourceError(view, request, error)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Forwarded only when view, request and response are all non-null; otherwise only the
        // super handling runs.
        if (view != null && request != null && errorResponse != null) {
            MonitorManager.getInstance().onReceivedHttpError(view, request, errorResponse)
        }
    }
}
