/*
 * Lets the WebView's default handling run first, then forwards each page callback to the view when
 * it is a BaseWebView; other views and a null view get only the default handling.
 */
package com.bytedance.ttgame.gamelive.player.webview.base

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Hands the page callbacks to the BaseWebView, which passes them on to its registered listeners.
 */
open class DefaultWebViewClient : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (view as? BaseWebView)?.onPageStarted(url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (view as? BaseWebView)?.onPageFinished(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        (view as? BaseWebView)?.onReceivedError(errorCode, description, failingUrl)
    }

    /**
     * The platform's default for this overload also calls the deprecated one for main-frame
     * errors, so a BaseWebView can hear of such an error through both of its onReceivedError
     * methods.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        (view as? BaseWebView)?.onReceivedError(request, error)
    }

    /**
     * HTTP status errors reach a separate BaseWebView method from load failures.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        (view as? BaseWebView)?.onReceivedHttpError(request, errorResponse)
    }
}
