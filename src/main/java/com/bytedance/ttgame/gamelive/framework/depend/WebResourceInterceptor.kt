/*
 * Host-supplied hook that is initialized with a Context and may return a WebResourceResponse for a
 * WebView URL, or null to let the WebView load it normally.
 */
package com.bytedance.ttgame.gamelive.framework.depend

import android.content.Context
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebResourceInterceptor {
    fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse?

    fun init(context: Context)
}
