/*
 * Turns the raw integer state and error codes the page sends into PlayerState and PlayerErrorCode
 * values. Subclasses implement dispatchState and dispatchError to receive them, and they still
 * have to implement all the other PlayerCallback methods.
 */
package com.bytedance.ttgame.gamelive.player.webview.webview

import android.webkit.JavascriptInterface
import com.bytedance.ttgame.gamelive.player.webview.PlayerErrorCode
import com.bytedance.ttgame.gamelive.player.webview.PlayerState

abstract class PlayerCallbackAdapter : PlayerCallback {
    abstract fun dispatchState(state: PlayerState)
    abstract fun dispatchError(code: PlayerErrorCode)

    /**
     * Exposed to page JavaScript. Any code outside -1..3, such as 4, becomes PlayerState.UNKNOWN
     * before it is dispatched.
     */
    @JavascriptInterface
    override fun onStateChange(state: Int) {
        val playerState = when (state) {
            PlayerCallback.STATE_UNSTARTED -> PlayerState.UNSTARTED
            PlayerCallback.STATE_ENDED -> PlayerState.ENDED
            PlayerCallback.STATE_PLAYING -> PlayerState.PLAYING
            PlayerCallback.STATE_PAUSED -> PlayerState.PAUSED
            PlayerCallback.STATE_BUFFERING -> PlayerState.BUFFERING
            else -> PlayerState.UNKNOWN
        }
        dispatchState(playerState)
    }

    @JavascriptInterface
    override fun onError(error: Int) {
        val errorCode = when (error) {
            PlayerCallback.ERROR_INVALID_PARAMETER -> PlayerErrorCode.INVALID_PARAMETER_IN_REQUEST
            PlayerCallback.ERROR_HTML5_PLAYER -> PlayerErrorCode.HTML_5_PLAYER
            PlayerCallback.ERROR_VIDEO_NOT_FOUND -> PlayerErrorCode.VIDEO_NOT_FOUND
            // Both 101 and 150 map to the same embedded-not-playable code, so subclasses cannot
            // tell them apart.
            PlayerCallback.ERROR_NOT_PLAYABLE -> PlayerErrorCode.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
            PlayerCallback.ERROR_NOT_PLAYABLE_EMBEDDED -> PlayerErrorCode.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER
            else -> PlayerErrorCode.UNKNOWN
        }
        dispatchError(errorCode)
    }
}
