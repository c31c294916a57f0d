/*
 * Progress callback contract, with a no-op implementation that ignores every progress update.
 */
package com.bytedance.ttgame.gamelive.player.webview.base

interface WebChromeClientListener {
    fun onProgressChanged(newProgress: Int)

    class NoOpWebChromeClientListener : WebChromeClientListener {
        override fun onProgressChanged(newProgress: Int) {}
    }
}
