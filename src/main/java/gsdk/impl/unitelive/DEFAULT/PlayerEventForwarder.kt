/*
 * Adapts PlayerEventListener callbacks onto an IPlayStateService, passing each argument through
 * unchanged. onLoadUrl is the only callback that is not forwarded. getPlayState returns the
 * wrapped service, so callers can reach the same state object that receives these events.
 */
package gsdk.impl.unitelive.DEFAULT

import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener
import com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService

internal class PlayerEventForwarder(
    private val playState: IPlayStateService
) : PlayerEventListener {
    fun getPlayState(): IPlayStateService {
        return playState
    }

    /**
     * URL loads are intentionally dropped; the play state never hears about them.
     */
    override fun onLoadUrl(url: String?) {
    }

    override fun onChangePageType(type: Int) {
        playState.onChangePageType(type)
    }

    override fun onCurrentSecond(second: Float) {
        playState.onCurrentSecond(second)
    }

    override fun onStateChange(state: Int) {
        playState.onStateChange(state)
    }

    override fun onPageReady() {
        playState.onPageReady()
    }

    override fun onPlayerReady() {
        playState.onPlayerReady()
    }

    override fun onClosePage() {
        playState.onClosePage()
    }

    override fun onMute(mute: Boolean) {
        playState.onMute(mute)
    }

    override fun onError(errorCode: Int) {
        playState.onError(errorCode)
    }
}
