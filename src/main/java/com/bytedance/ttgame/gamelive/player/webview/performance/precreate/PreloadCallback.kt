/*
 * Receives lifecycle events of the cached player web view; release reports RELEASE with a null
 * view.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate

import android.webkit.WebView

interface PreloadCallback {
    enum class Event {
        PRE_CREATE, OBTAIN, RECYCLED, RELEASE
    }

    fun onStateChanged(event: Event, view: WebView?)
}
