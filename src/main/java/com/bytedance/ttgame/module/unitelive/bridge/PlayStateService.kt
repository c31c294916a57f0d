/*
 * Singleton listener that turns game-live player callbacks into bridge events on the tunnel held
 * in mTunnel. UniteLiveModule's constructor sets mTunnel and registers this object with the SDK,
 * so events go to the tunnel of the most recently built module. Each active handler registers its
 * event name, builds a JSON payload and sends it on that tunnel. onCurrentSecond, onPageReady and
 * onPlayerReady send nothing.
 */
package com.bytedance.ttgame.module.unitelive.bridge

import com.bytedance.ttgame.framework.gbridge.GBridgeManager
import com.bytedance.ttgame.framework.gbridge.module.BaseModule
import com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService

import org.json.JSONObject

object PlayStateService : IPlayStateService {

    /**
     * Shared mutable tunnel name. It is empty until a UniteLiveModule is constructed, and each
     * later module overwrites it.
     */
    var mTunnel: String = ""
    private const val UniteLivePlayerStateEventChanged = "uniteLivePlayerStateEventChangedEvent"
    private const val UniteLiveErrorEventChanged = "uniteLiveErrorEventChangedEvent"
    private const val UniteLivePageTypeEventChanged = "uniteLivePageTypeEventChangedEvent"
    private const val UniteLiveClosePageEventChanged = "uniteLiveClosePageEventChangedEvent"
    private const val UniteLiveMuteEventChanged = "uniteLiveMuteEventChangedEvent"

    override fun onStateChange(state: Int) {
        // Registration runs on every call, just before the send, so the event name is already
        // registered when the first callback of this kind arrives.
        GBridgeManager.registerEvent(mTunnel, UniteLivePlayerStateEventChanged)
        val jsonObject = JSONObject()
        // The SDK state is shifted down by 2 before sending. For example, state 3 arrives on the
        // bridge as playerState 1.
        BaseModule.add(jsonObject, "playerState", state - 2)
        GBridgeManager.sendEvent(mTunnel, UniteLivePlayerStateEventChanged, jsonObject)
    }

    override fun onError(error: Int) {
        GBridgeManager.registerEvent(mTunnel, UniteLiveErrorEventChanged)
        val jsonObject = JSONObject()
        // Error codes are shifted down by 1. For example, SDK error 1 is sent as error 0.
        BaseModule.add(jsonObject, "error", error - 1)
        GBridgeManager.sendEvent(mTunnel, UniteLiveErrorEventChanged, jsonObject)
    }

    override fun onChangePageType(type: Int) {
        GBridgeManager.registerEvent(mTunnel, UniteLivePageTypeEventChanged)
        val jsonObject = JSONObject()
        BaseModule.add(jsonObject, "pageType", type)
        GBridgeManager.sendEvent(mTunnel, UniteLivePageTypeEventChanged, jsonObject)
    }

    override fun onClosePage() {
        GBridgeManager.registerEvent(mTunnel, UniteLiveClosePageEventChanged)
        val jsonObject = JSONObject()
        // An empty JSON object is sent, so the event name alone signals the close.
        GBridgeManager.sendEvent(mTunnel, UniteLiveClosePageEventChanged, jsonObject)
    }

    override fun onCurrentSecond(second: Float) {

    }

    override fun onMute(isMute: Boolean) {
        GBridgeManager.registerEvent(mTunnel, UniteLiveMuteEventChanged)
        val jsonObject = JSONObject()
        BaseModule.add(jsonObject, "isMute", isMute)
        GBridgeManager.sendEvent(mTunnel, UniteLiveMuteEventChanged, jsonObject)
    }

    override fun onPageReady() {

    }

    override fun onPlayerReady() {

    }


}
