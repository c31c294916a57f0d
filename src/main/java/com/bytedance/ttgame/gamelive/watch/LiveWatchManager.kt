package com.bytedance.ttgame.gamelive.watch

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.gamelive.framework.IGlobalParamsSync
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.bean.UserInfo
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.framework.network.HttpClient
import com.bytedance.ttgame.gamelive.player.base.floating.DetailView
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingWindowFactory
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingController
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingManager
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingRenderManager
import com.bytedance.ttgame.gamelive.player.webview.floating.OnscreenFloatingView
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventBus
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener
import com.bytedance.ttgame.gamelive.player.webview.webview.PageErrorListener
import org.json.JSONObject

/**
 * The live-watching facade of the main process: sets up the framework and the web-view player,
 * and hands the host's calls to the player's windows and event bus.
 */
object LiveWatchManager {

    @Volatile
    private var inited = false

    fun isInited(): Boolean = inited

    /**
     * The network and app-log depends go in first: the player's init fetches settings and reports.
     */
    fun init(context: Context, config: InitConfig) {
        HttpClient.instance.init(config.networkDepend)
        AppLogReporter.setDepend(config.appLogDepend)
        WebViewManager.init(context.applicationContext, config)
        inited = true
    }

    fun registerVoiceCallback(callback: VoiceCallbackManager.VoiceCallback) {
        VoiceCallbackManager.addVoiceCallback(callback)
        VoiceCallbackManager.registerVoiceListener()
    }

    /**
     * Keeps the login fields and replaces the role, then hands the params to the player process.
     * A server id that is not a number is stored as null.
     */
    fun updateRoleInfo(context: Context, roleId: String, roleName: String, serverId: String) {
        val old = LiveConfig.userInfo
        LiveConfig.replaceUserInfo(UserInfo(old?.loginType, old?.accessToken, old?.sdkOpenId, serverId.toIntOrNull(), roleId, roleName))
        IPCServiceManager.getService(context.applicationContext, IGlobalParamsSync::class.java)
            ?.syncToSubProcess(LiveConfig.toJson())
    }

    fun setPlayerUrl() {
        WebViewManager.preload()
    }

    fun setFloatingActivity(activity: Activity) {
        FloatingManager.setGameActivity(activity)
    }

    fun openLive(activity: Activity, url: String) {
        FloatingManager.setActivityRef(activity)
        FloatingManager.updatePlatformFlag(url)
        SdkEventReporter.monitorEvent(SdkEventReporter.LIVEWATCH_LOAD_EVENT, null, null, null)
        // The player's one render view stays with the detail page already showing: it loads the url.
        if (DetailView.getCurrent() != null) {
            FloatingRenderManager.obtainRenderView(activity, 0).sendRequest(JSONObject().put("request", "load_url").put("url", url))
            return
        }
        // The floating window gives the render view up to the detail page.
        (FloatingWindowFactory.floatingView?.contentView as? OnscreenFloatingView)?.showDetail()
        FloatingManager.showDetailView(url, activity = activity)
    }

    fun setFloatingSizeRatio(ratio: Float) {
        FloatingManager.setFloatingScale(ratio)
    }

    fun setFullscreenSizeRatio(ratio: Float) {
        FloatingManager.setFullscreenScale(ratio)
    }

    fun registerPlayerListener(listener: PlayerEventListener) {
        PlayerEventBus.addListener(listener)
    }

    fun setFloatingControlHandler(controller: FloatingController) {
        FloatingManager.setController(controller)
    }

    fun setOpenUrlHandler(listener: PageErrorListener) {
        FloatingManager.setWebBridge(listener)
    }

    /** The activity the detail page was last opened on, while it lives. */
    fun getDetailActivity(): Activity? = FloatingManager.getActivity()
}
