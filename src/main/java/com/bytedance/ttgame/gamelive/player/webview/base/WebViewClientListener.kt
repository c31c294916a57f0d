/*
 * Callback contract for page start, page finish, load errors and HTTP errors. It pairs with
 * BaseWebView, which passes each of these events to every registered implementation.
 */
package com.bytedance.ttgame.gamelive.player.webview.base

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface WebViewClientListener {
    fun onPageStarted(url: String?, favicon: Bitmap?)
    fun onPageFinished(url: String?)
    /**
     * Both error overloads are declared, so an implementation must handle the code and URL form as
     * well as the request and error object form.
     */
    fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)
    fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?)
    fun onReceivedHttpError(request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    /**
     * This class is open and empty, so a subclass can override only the callbacks it needs and
     * ignore the rest.
     */
    open class NoOpWebViewClientListener : WebViewClientListener {
        override fun onPageStarted(url: String?, favicon: Bitmap?) {}

        override fun onPageFinished(url: String?) {}

        override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {}

        override fun onReceivedError(request: WebResourceRequest?, error: WebResourceError?) {}

        override fun onReceivedHttpError(
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
        }
    }
}
