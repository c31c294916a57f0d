/*
 * Turns PlayerWebViewListener callbacks into plain IPC values: the PlayerWebView argument is not
 * sent, and enums are sent as their ordinal. Each callback resolves the dispatcher afresh through
 * the dispatcher property. If LiveConfig.appContext is null or no service is returned, the event
 * is silently discarded.
 */
package com.bytedance.ttgame.gamelive.player.webview.listener

import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.player.webview.PlayerErrorCode
import com.bytedance.ttgame.gamelive.player.webview.PlayerState
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView

/**
 * Forwards player events to [IPlayerEventDispatcher] over IPC
 */
class DispatchingPlayerListener : PlayerWebViewListener {

    override fun onLoadUrl(url: String) {
        dispatcher?.onLoadUrl(url)
    }

    override fun onPageReady() {
        dispatcher?.onPageReady()
    }

    override fun onPlayerReady(player: PlayerWebView) {
        dispatcher?.onPlayerReady()
    }

    override fun onStateChange(player: PlayerWebView, state: PlayerState) {
        // The state is sent as its ordinal, so the receiver must map it back using the same
        // PlayerState declaration order; for example, the third constant is sent as 2. Reordering
        // the enum changes the values sent.
        dispatcher?.onStateChange(state.ordinal)
    }

    override fun onError(player: PlayerWebView, error: PlayerErrorCode) {
        // Uses the same ordinal encoding, here for PlayerErrorCode.
        dispatcher?.onError(error.ordinal)
    }

    override fun onCurrentSecond(player: PlayerWebView, second: Float) {
        dispatcher?.onCurrentSecond(second)
    }

    override fun onChangePageType(type: Int) {
        dispatcher?.onChangePageType(type)
    }

    override fun onClosePage() {
        dispatcher?.onClosePage()
    }

    override fun onMute(isMute: Boolean) {
        dispatcher?.onMute(isMute)
    }

    /**
     * There is no backing field: every access performs a new lookup, so this listener keeps no
     * service reference between events.
     */
    private val dispatcher: IPlayerEventDispatcher?
        get() {
            val context = LiveConfig.appContext
            return context?.let {
                IPCServiceManager.getService(it, IPlayerEventDispatcher::class.java)
            }
        }
}
