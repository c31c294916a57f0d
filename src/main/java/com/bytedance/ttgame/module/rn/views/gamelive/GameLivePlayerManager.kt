/*
 * Exposes PlayerWrapperView to React Native as "RNTGameLivePlayer". Each created view is stored as
 * GameLivePlayerModule's shared player and gets a forwarder that turns player events into bubbling
 * "onPlayerEvent" JS events. The "type" prop builds the real player through GameLivePlayerFactory
 * and attaches it. The "source" prop loads a URL or requests play. The wrapper buffers URL, play
 * and listeners, so these props can arrive in either order.
 */
package com.bytedance.ttgame.module.rn.views.gamelive

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.PlayerWrapperView
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

import gsdk.impl.rncore.DEFAULT.GameLivePlayerFactory

import org.json.JSONObject

class GameLivePlayerManager : SimpleViewManager<PlayerWrapperView>() {

    companion object {
        private const val REACT_CLASS = "RNTGameLivePlayer"
        private const val NATIVE_EVENT_NAME = "onPlayerEvent"
        private const val JS_EVENT_NAME = "onPlayerEvent"

    }

    override fun createViewInstance(context: ThemedReactContext): PlayerWrapperView {
        return PlayerWrapperView(context).apply {
            // Each new instance overwrites the module's single reference, so module calls reach
            // only the most recently created view.
            GameLivePlayerModule.player = this
            addEventListener(PlayerEventForwarder(context, this))
        }
    }

    /**
     * Registers the native event so JS receives it under the bubbled registration name.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            NATIVE_EVENT_NAME to mapOf("phasedRegistrationNames" to mapOf("bubbled" to JS_EVENT_NAME))
        )
    }

    @ReactProp(name = "source")
    fun setUrl(playerView: PlayerWrapperView, url: String?) {
        // With no URL this only requests play. If no player is attached yet, play is deferred
        // until setType runs.
        if (url.isNullOrEmpty()) {
            playerView.play()
        } else {
            playerView.loadUrl(url)
        }
    }

    @ReactProp(name = "type")
    fun setType(playerView: PlayerWrapperView, type: Int) {
        // The activity is null when the context is not a ThemedReactContext or has no current
        // activity. A second type value makes setPlayer throw, because a player is already
        // attached.
        val player = GameLivePlayerFactory.createPlayer(
        	playerView.context,
	        (playerView.context as? ThemedReactContext)?.currentActivity, type
        )
        playerView.setPlayer(player)
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    // Forwards player events to JS as bubbling view events
    private class PlayerEventForwarder(
        private val context: ThemedReactContext,
        private val view: PlayerWrapperView
    ) : IGameLivePlayer.EventListener {

        override fun onEvent(name: String, params: JSONObject) {
            // The params object is sent as a JSON string, so JS receives text rather than a
            // structured map.
            val event = Arguments.createMap().apply {
                putString("name", name)
                putString("params", params.toString())
            }
            // The view's id is used as the target tag, so the event reaches that view's JS
            // handler.
            context.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(view.id, NATIVE_EVENT_NAME, event)
        }
    }

}
