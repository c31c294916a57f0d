/*
 * Passes web-view load progress through the default chrome client handling and then to the shared
 * MonitorManager.
 */
package com.bytedance.ttgame.gamelive.player.webview.monitor

import android.webkit.WebView
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.ttgame.gamelive.player.webview.base.DefaultWebChromeClient

/**
 * The load progress also goes to the web-view monitor.
 */
open class MonitorWebChromeClient : DefaultWebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // A null view still gets the default handling but skips the monitor.
        view?.let { MonitorManager.getInstance().onProgressChanged(it, newProgress) }
    }
}
