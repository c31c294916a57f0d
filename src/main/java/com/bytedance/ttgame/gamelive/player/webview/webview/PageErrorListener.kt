package com.bytedance.ttgame.gamelive.player.webview.webview

/**
 * Receives the pages the player page asks to open (type, url, JSON data), set through
 * FloatingManager.setWebBridge.
 */
interface PageErrorListener {
    fun onPageError(type: Int, url: String, data: String?)
}
