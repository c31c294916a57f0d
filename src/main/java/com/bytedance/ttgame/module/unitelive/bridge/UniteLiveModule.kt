/*
 * Bridge module that exposes game-live SDK calls to the script side under uniteLive* call names on
 * one tunnel. Construction looks up IGameLiveSdkService and captures the current activity once. It
 * then points the shared PlayStateService at this tunnel and installs it as the player-state
 * listener. Most bridge methods log and delegate to the service. The voice callback is created
 * lazily, cached, and emits uniteLiveWatchVoiceEvent until it is unregistered.
 */
package com.bytedance.ttgame.module.unitelive.bridge

import android.app.Activity

import com.bytedance.ttgame.framework.gbridge.GBridgeManager
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam
import com.bytedance.ttgame.framework.gbridge.module.BaseModule
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService

import org.json.JSONObject

class UniteLiveModule(tunnel: String, app: IApplicationProvider?): BaseModule {
    private var gameLiveSdkService: IGameLiveSdkService
    private var mTunnel: String = tunnel
    private val TAG: String = "UniteLiveModule"
    protected val UniteLiveWatchVoiceEvent: String = "uniteLiveWatchVoiceEvent"
    private var mApplication: IApplicationProvider? = app
    /**
     * The activity is captured only at construction, so later activity changes are not seen. If it
     * is null, uniteLiveLoadUrl does nothing.
     */
    private var mActivity: Activity? = null
    private var mGameLiveWatchVoiceCallback: IGameLiveSdkService.VoiceCallback? = null

    override fun getBridgeTunnel(): String {
        return mTunnel
    }

    init {
        val manager = ServiceManager.get()
        // If the service is not registered, the non-null cast throws, so building this module
        // requires IGameLiveSdkService to be available.
        gameLiveSdkService = manager.getService(IGameLiveSdkService::class.java) as IGameLiveSdkService
        mActivity = mApplication?.getCurrentActivity()
        // This overwrites the tunnel for all PlayStateService events, so only the newest module
        // instance receives player-state events.
        PlayStateService.mTunnel = mTunnel

        gameLiveSdkService.setPlayerStateListener(PlayStateService)
    }

    /**
     * 用来更新用户角色信息
     */
    @GBridgeMethod(callName = "uniteLiveUpdateUserInfo")
    fun gameLiveUpdateUserInfo(@GBridgeParam("roleID")roleID: String, @GBridgeParam("roleName")roleName: String, @GBridgeParam("serverID")serverID: String) {
        SdkLog.i(TAG, "gameLiveSDK UpdateUserInfo")
        gameLiveSdkService.updateRoleInfo(roleID, roleName, serverID)
    }

    @GBridgeMethod(callName = "uniteLivePreload")
    fun gameLivePreload() {
        SdkLog.i(TAG, "gameLiveSDK Preload")
        gameLiveSdkService.preload()
    }

    @GBridgeMethod(callName = "uniteLiveLoadUrl")
    fun gameLiveLoadUrl(@GBridgeParam("url")url: String, @GBridgeParam("language")language: String) {
        SdkLog.i(TAG, "gameLiveSDK showFloatingPlayer url=$url")
        mActivity?.let {
            // The activity is first set as the game activity, then used to show the given url in
            // the given language.
            gameLiveSdkService.setGameActivity(it)
            gameLiveSdkService.showGameLive(it, url, language)
        }
    }

    @GBridgeMethod(callName = "uniteLivePlayerConfig")
    fun gameLivePlayerConfig(@GBridgeParam("floatingViewSize")floatingViewSize: Double, @GBridgeParam("fullScreenViewSize")fullScreenViewSize: Double) {
        SdkLog.i(TAG, "gameLiveSDK setViewSizeOfScreen：floatingViewSize：$floatingViewSize+ fullScreenViewSize：$fullScreenViewSize")
        // Bridge numbers arrive as Double and are narrowed to Float for the SDK.
        gameLiveSdkService.playerConfig(floatingViewSize.toFloat(), fullScreenViewSize.toFloat())
    }

    @GBridgeMethod(callName = "uniteLiveRegisterVoiceCallback")
    fun gameLiveRegisterVoiceCallback() {
        SdkLog.d(TAG, "gameLiveRegisterVoiceCallback")
        // Registering again passes the same cached callback instance, because a new one is created
        // only when none is cached.
        gameLiveSdkService.registerVoiceCallback(getGameLiveWatchVoiceCallback())
    }

    @GBridgeMethod(callName = "uniteLiveUnregisterVoiceCallback")
    fun gameLiveUnregisterVoiceCallback() {
        SdkLog.d(TAG, "gameLiveUnregisterVoiceCallback")
        gameLiveSdkService.unregisterVoiceCallback(mGameLiveWatchVoiceCallback)
        // Clearing the cache makes the next registration create a fresh callback object.
        mGameLiveWatchVoiceCallback = null
    }

    private fun getGameLiveWatchVoiceCallback(): IGameLiveSdkService.VoiceCallback? {
        // The event is registered on every call, even when the cached callback is reused.
        GBridgeManager.registerEvent(mTunnel, UniteLiveWatchVoiceEvent)
        if (mGameLiveWatchVoiceCallback == null) {
            mGameLiveWatchVoiceCallback = object : IGameLiveSdkService.VoiceCallback {
                override fun onVideoConfig(shouldOpenVoice: Boolean) {
                    SdkLog.d(TAG, "GameLiveWatchVoiceEvent: shouldOpenVoice is $shouldOpenVoice")
                    val jsonObject = JSONObject()
                    BaseModule.add(jsonObject, "shouldOpenVoice", shouldOpenVoice)
                    GBridgeManager.sendEvent(mTunnel, UniteLiveWatchVoiceEvent, jsonObject)
                }
            }
        }
        return mGameLiveWatchVoiceCallback
    }

}
