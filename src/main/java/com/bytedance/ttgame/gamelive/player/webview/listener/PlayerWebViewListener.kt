/*
 * Declares the callbacks a PlayerWebView host receives; DispatchingPlayerListener is one
 * implementation, which relays them to another process. Adapter provides no-op bodies for all nine
 * callbacks, so a subclass overrides only the ones it needs.
 */
package com.bytedance.ttgame.gamelive.player.webview.listener

import com.bytedance.ttgame.gamelive.player.webview.PlayerErrorCode
import com.bytedance.ttgame.gamelive.player.webview.PlayerState
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView

/**
 * Listener for the playback status of a [PlayerWebView]
 */
interface PlayerWebViewListener {

    fun onPageReady()

    fun onChangePageType(type: Int)

    fun onPlayerReady(webView: PlayerWebView)

    /**
     * second is a Float, so fractional playback positions are kept; DispatchingPlayerListener
     * passes it on unchanged.
     */
    fun onCurrentSecond(webView: PlayerWebView, second: Float)

    fun onError(webView: PlayerWebView, error: PlayerErrorCode)

    fun onStateChange(webView: PlayerWebView, state: PlayerState)

    /**
     * url is non-null here, while PlayerEventListener.onLoadUrl on the receiving side takes
     * String?.
     */
    fun onLoadUrl(url: String)

    fun onMute(isMute: Boolean)

    fun onClosePage()

    open class Adapter: PlayerWebViewListener {

        override fun onPageReady() = Unit

        override fun onChangePageType(type: Int) = Unit

        // The parameter is named player here but webView in the interface; named-argument calls
        // made through the interface type use webView.
        override fun onPlayerReady(player: PlayerWebView) = Unit

        override fun onCurrentSecond(player: PlayerWebView, second: Float) = Unit

        override fun onError(player: PlayerWebView, error: PlayerErrorCode) = Unit

        override fun onStateChange(player: PlayerWebView, state: PlayerState) = Unit

        override fun onLoadUrl(url: String) = Unit

        override fun onMute(isMute: Boolean) = Unit

        override fun onClosePage() = Unit
    }
}
