package com.bytedance.ttgame.gamelive.player.webview.base

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands the load progress to the BaseWebView, which passes it on to its registered listeners.
 */
open class DefaultWebChromeClient : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        (view as? BaseWebView)?.onProgressChanged(newProgress)
    }
}
