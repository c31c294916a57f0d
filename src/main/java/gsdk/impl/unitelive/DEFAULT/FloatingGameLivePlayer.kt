/*
 * Adapts a floating web player to the game-live player interface. Each player callback (URL load,
 * page and player readiness, state, error, playback second, page-type change, close, mute) becomes
 * a named event with a JSON payload. That event is sent to every listener in a list that
 * addEventListener and removeEventListener also change. changePageType shows the floating window
 * only for type 1. asView hands back the player itself so it can be placed in a layout.
 */
package gsdk.impl.unitelive.DEFAULT

import android.content.Context
import android.view.View
import com.bytedance.ttgame.gamelive.player.webview.floating.SimplePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import org.json.JSONObject

class FloatingGameLivePlayer(context: Context) : SimplePlayer(context), IGameLivePlayer {
    /**
     * An ArrayList allows duplicates, so a listener added twice gets each event twice, and one
     * remove call drops only its first entry.
     */
    private val listeners = ArrayList<IGameLivePlayer.EventListener>()

    override fun changePageType(type: Int) {
        // Any type other than 1 is ignored; it neither hides the window nor raises an event.
        if (type == 1) {
            showFloating()
        }
    }

    override fun addEventListener(listener: IGameLivePlayer.EventListener) {
        listeners.add(listener)
    }

    override fun removeEventListener(listener: IGameLivePlayer.EventListener) {
        listeners.remove(listener)
    }

    override fun asView(): View {
        return this
    }

    override fun onLoadUrl(url: String?) {
        // A null URL is sent as an empty string, so listeners get {"url":""} rather than a missing
        // key.
        dispatchEvent("load_url", "url" to (url ?: ""))
    }

    override fun onPageReady() {
        dispatchEvent("page_ready")
    }

    override fun onPlayerReady() {
        dispatchEvent("player_ready")
    }

    override fun onStateChange(state: Int) {
        dispatchEvent("state_change", "state" to state)
    }

    override fun onError(error: Int) {
        dispatchEvent("error", "error" to error)
    }

    override fun onCurrentSecond(second: Float) {
        dispatchEvent("current_second", "second" to second)
    }

    override fun onChangePageType(type: Int) {
        dispatchEvent("change_page_type", "type" to type)
    }

    override fun onClosePage() {
        dispatchEvent("close_page")
    }

    override fun onMute(mute: Boolean) {
        dispatchEvent("mute", "mute" to mute)
    }

    /**
     * Each listener gets its own JSONObject, so one listener changing its data cannot affect the
     * others. Events with no fields pass an empty object. The list is iterated
     * directly, so listeners must not be added or removed during dispatch.
     */
    private fun dispatchEvent(name: String, vararg pairs: Pair<String, Any>) {
        for (listener in listeners) {
            val data = JSONObject().apply {
                pairs.forEach {
                    put(it.first, it.second)
                }
            }
            listener.onEvent(name, data)
        }
    }
}
