/*
 * Wraps each incoming call in a lambda for PlayerEventBus.dispatch. Binder calls from another
 * process arrive on a binder thread, so they are posted to the main looper, and listeners receive
 * them later, in posting order. State and error values stay as raw ints.
 */
package com.bytedance.ttgame.gamelive.player.webview.listener

import com.bytedance.ttgame.gamelive.player.webview.WebViewManager

/**
 * PlayerEventDispatchService receives Player events over IPC
 * and dispatches them to the listeners of [PlayerEventBus]
 */
class PlayerEventDispatchService : IPlayerEventDispatcher.Stub() {

    override fun onLoadUrl(url: String?) {
        // This runs on the calling thread before dispatch, so currentUrl is already set when
        // listeners run; a null url is stored as is.
        WebViewManager.currentUrl = url
        PlayerEventBus.dispatch { it.onLoadUrl(url) }
    }

    override fun onPageReady() {
        PlayerEventBus.dispatch { it.onPageReady() }
    }

    override fun onPlayerReady() {
        PlayerEventBus.dispatch { it.onPlayerReady() }
    }

    /**
     * state and error arrive as enum ordinals and are passed on without conversion.
     */
    override fun onStateChange(state: Int) {
        PlayerEventBus.dispatch { it.onStateChange(state) }
    }

    override fun onError(error: Int) {
        PlayerEventBus.dispatch { it.onError(error) }
    }

    override fun onCurrentSecond(second: Float) {
        PlayerEventBus.dispatch { it.onCurrentSecond(second) }
    }

    override fun onChangePageType(type: Int) {
        PlayerEventBus.dispatch { it.onChangePageType(type) }
    }

    override fun onClosePage() {
        PlayerEventBus.dispatch { it.onClosePage() }
    }

    override fun onMute(isMute: Boolean) {
        PlayerEventBus.dispatch { it.onMute(isMute) }
    }
}
