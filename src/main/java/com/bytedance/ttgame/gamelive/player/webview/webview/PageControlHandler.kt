/*
 * Receives page commands: fullscreen, floating, detail view or close.
 */
package com.bytedance.ttgame.gamelive.player.webview.webview

interface PageControlHandler {
    fun showFullscreen()
    fun close()
    fun showFloating()
    fun showDetail()
}
