/*
 * A WebView that installs default web and chrome clients when it is constructed, and also acts as
 * a single listener for page and progress callbacks. Each callback method it overrides passes the
 * same arguments to every registered listener, in the order the listeners were added. Callers
 * attach and detach observers through the register and unregister pairs. The two listener lists
 * are the only state shared between registration and dispatch, and nothing here synchronizes them.
 */
package com.bytedance.ttgame.gamelive.player.webview.base

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

open class BaseWebView : WebView, WebChromeClientListener,
    WebViewClientListener {
    // Runs before the listener lists below are created
    init {
        handleWebViewClient()
    }

    private val webViewClientListeners: java.util.ArrayList<WebViewClientListener> =
        java.util.ArrayList<WebViewClientListener>()

    private val webChromeClientListeners: java.util.ArrayList<WebChromeClientListener> =
        java.util.ArrayList<WebChromeClientListener>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    /**
     * Duplicates are not rejected, so a listener registered twice receives each event twice.
     */
    fun registerWebViewClientListener(webViewClientListener: WebViewClientListener) {
        webViewClientListeners.add(webViewClientListener)
    }

    fun unRegisterWebViewClientListener(webViewClientListener: WebViewClientListener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two calls to stop it entirely.
        webViewClientListeners.remove(webViewClientListener)
    }

    fun registerWebChromeClientListener(webChromeClientListener: WebChromeClientListener) {
        webChromeClientListeners.add(webChromeClientListener)
    }

    fun unRegisterWebChromeClientListener(webChromeClientListener: WebChromeClientListener) {
        webChromeClientListeners.remove(webChromeClientListener)
    }

    /**
     * This is called from init during construction, so an override runs before the listener lists
     * and any subclass properties are assigned. An override must not read them.
     */
    open fun handleWebViewClient() {
        webViewClient = DefaultWebViewClient()
        webChromeClient = DefaultWebChromeClient()
    }

    override fun onProgressChanged(newProgress: Int) {
        for (webChromeClientListener in webChromeClientListeners) {
            webChromeClientListener.onProgressChanged(newProgress)
        }
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        for (webViewClientListener in webViewClientListeners) {
            webViewClientListener.onPageStarted(url, favicon)
        }
    }

    override fun onPageFinished(url: String?) {
        for (webViewClientListener in webViewClientListeners) {
            webViewClientListener.onPageFinished(url)
        }
    }

    /**
     * This overload carries the error code, description and URL form of a load failure. The next
     * overload carries the request and error object form; each is forwarded separately.
     */
    override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        for (webViewClientListener in webViewClientListeners) {
            webViewClientListener.onReceivedError(errorCode, description, failingUrl)
        }
    }

    override fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?) {
        for (webViewClientListener in webViewClientListeners) {
            webViewClientListener.onReceivedError(request, error)
        }
    }

    override fun onReceivedHttpError(
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        for (webViewClientListener in webViewClientListeners) {
            webViewClientListener.onReceivedHttpError(request, errorResponse)
        }
    }
}
