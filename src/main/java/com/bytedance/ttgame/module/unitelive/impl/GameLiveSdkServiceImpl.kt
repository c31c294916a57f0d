/*
 * Implements the game live SDK service by forwarding each call to LiveWatchManager after lazily
 * initializing it. setApplicationContext must come first, because tryInit does nothing while
 * mContext is null. Every other public call except setPlayerStateListener and
 * unregisterVoiceCallback runs tryInit, so the first of them after a context is set performs the
 * one-time setup. Shared state is the application context, the set of play-state services and the
 * list of voice callbacks, and one internal callback fans LiveWatchManager's voice events out to
 * that list. Each public method brackets its work with moduleApiMonitor enter and exit calls that
 * carry its name and signature.
 */
package com.bytedance.ttgame.module.unitelive.impl

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.watch.LiveWatchManager
import com.bytedance.ttgame.gamelive.watch.VoiceCallbackManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.INetService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService
import com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService
import gsdk.impl.unitelive.DEFAULT.AlogLoggerImpl
import gsdk.impl.unitelive.DEFAULT.FloatingPlayerListener
import gsdk.impl.unitelive.DEFAULT.GameLiveConfig
import gsdk.impl.unitelive.DEFAULT.GeckoInitializer
import gsdk.impl.unitelive.DEFAULT.GeckoWebOfflineDepend
import gsdk.impl.unitelive.DEFAULT.LiveSpUtil
import gsdk.impl.unitelive.DEFAULT.PlayerEventForwarder
import gsdk.impl.unitelive.DEFAULT.PlayerFactory
import gsdk.impl.unitelive.DEFAULT.RNPageLauncher
import gsdk.impl.unitelive.DEFAULT.RNPageParams
import gsdk.impl.unitelive.DEFAULT.RetrofitNetworkClient

class GameLiveSdkServiceImpl: IGameLiveSdkService {

    /**
     * Holds the application context rather than the caller's, so an Activity passed in is not
     * retained; stays null until setApplicationContext runs, and tryInit depends on it.
     */
    private var mContext: Context? = null
    /**
     * Bound to the main looper; runInMainThread posts work here when it is called from another
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setApplicationContext(context: Context) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setApplicationContext",
                arrayOf("android.content.Context"),"void")
            mContext = context.applicationContext
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setApplicationContext",
                arrayOf("android.content.Context"),"void")
    }

    /**
     * One-time setup of LiveWatchManager, safe to call on every entry because it returns early
     * once initialized or while no context is set. After init it registers the voice relay,
     * installs the open-url handler, stores the device id and starts Gecko, all on this same
     * guarded path.
     */
    private fun tryInit() {
        if (LiveWatchManager.isInited()) {
            return
        }

        // Without a context nothing is initialized and isInited stays false, so the next call
        // after setApplicationContext retries the whole setup.
        val curContext = mContext ?: return

        // Always overseas. If the main service or its config is missing, the debug flag falls back
        // to false and the app id to 0.
        val config = InitConfig.Builder(true, MonitorInfoProvider(curContext),RetrofitNetworkClient())
                .setDebugEnabled(ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getSdkConfig()?.mIsDebug?:false)
                .setGeckoDepend(GeckoWebOfflineDepend::class.java)
                .setAlogDepend(AlogLoggerImpl::class.java)
                .setAppId(ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getSdkConfig()?.serverRegion?:0)
                .build()

        LiveWatchManager.init(curContext, config)
        // The single relay callback is registered only here, after init, so repeated tryInit calls
        // do not add it again.
        LiveWatchManager.registerVoiceCallback(voiceCallback)

        setOpenUrlHandler()
        // A missing main service yields an empty device id, which is still stored under
        // "unite_live_device_id" and passed to Gecko.
        val deviceId :String = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getDeviceId()?:""
        LiveSpUtil.putString(curContext,"unite_live_device_id",deviceId)
        GeckoInitializer.initSdk(curContext, deviceId)
    }

    override fun updateRoleInfo(roleID: String, roleName: String, serverID: String) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"updateRoleInfo",
                arrayOf("java.lang.String","java.lang.String","java.lang.String"),"void")
        tryInit()
        // Role info is forwarded only when a context exists; without one the call is dropped.
        mContext?.let { LiveWatchManager.updateRoleInfo(it, roleID, roleName, serverID)}
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"updateRoleInfo",
                arrayOf("java.lang.String","java.lang.String","java.lang.String"),"void")
    }

    override fun preload() {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"preload",
                arrayOf(),"void")
        tryInit()
        LiveWatchManager.setPlayerUrl()
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"preload",
                arrayOf(),"void")
    }

    override fun setGameActivity(activity: Activity) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setGameActivity",
                arrayOf("android.app.Activity"),"void")
        tryInit()
        LiveWatchManager.setFloatingActivity(activity)
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setGameActivity",
                arrayOf("android.app.Activity"),"void")
    }

    override fun showGameLive(activity: Activity, url: String, language: String) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"showGameLive",
                arrayOf("android.app.Activity","java.lang.String","java.lang.String"),"void")
        tryInit()
        // Common query parameters built by getParams are added through the net service; if that
        // service is absent the caller's url is used unchanged.
        val realUrl =  ModuleManager.getService<INetService>(INetService::class.java)?.addCommonParams(url,false,getParams(language)) ?: url
        // Choosing and opening the page happen on the main thread. When called from another thread
        // the work is posted, so the exit below is recorded before the page opens.
        runInMainThread {
            val config = GameLiveConfig.getRnConfig()
            AlogLogger.debug("GameLiveSdkServiceImpl", "config:$config, type:${GameLiveConfig.getDetailType()}")
            // page type 3 opens the React Native live page
            if (GameLiveConfig.getDetailType() == GameLiveConfig.PAGE_TYPE_3 && config != null) {
                AlogLogger.debug("GameLiveSdkServiceImpl", "showRNLive")
                showRNLive(activity, realUrl, config)
                return@runInMainThread
            }

            AlogLogger.debug("GameLiveSdkServiceImpl", "showGameLIve")
            // Any other page type, or type 3 without an RN config, opens LiveWatchManager's own
            // live page.
            LiveWatchManager.openLive(activity, realUrl)
        }
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"showGameLive",
                arrayOf("android.app.Activity","java.lang.String","java.lang.String"),"void")
    }

    override fun playerConfig(floatingViewSize: Float, fullScreenViewSize: Float) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"playerConfig",
                arrayOf("float","float"),"void")
        tryInit()
        // Both ratios are passed through as given; no range is checked here.
        LiveWatchManager.setFloatingSizeRatio(floatingViewSize)
        LiveWatchManager.setFullscreenSizeRatio(fullScreenViewSize)
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"playerConfig",
                arrayOf("float","float"),"void")
    }

    override fun setPlayerStateListener(playStateService: IPlayStateService) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setPlayerStateListener",
                arrayOf(_IPlayStateService),"void")
        // A service is wrapped in a PlayerEventForwarder once, however often it is set. This
        // method does not call tryInit.
        if (playStateServices.add(playStateService)) {
            LiveWatchManager.registerPlayerListener(PlayerEventForwarder(playStateService))
        }
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"setPlayerStateListener",
                arrayOf(_IPlayStateService),"void")
    }

    /**
     * Services already wrapped, compared by their equals and hashCode; entries are only added,
     * never removed, so a forwarder stays registered for the life of this object.
     */
    private val playStateServices = HashSet<IPlayStateService>()

    /**
     * keep the strong reference to VoiceCallback
     */
    private val voiceCallbackList = ArrayList<IGameLiveSdkService.VoiceCallback>()

    override fun registerVoiceCallback(callback: IGameLiveSdkService.VoiceCallback?) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"registerVoiceCallback",
                arrayOf("com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService\$VoiceCallback"),"void")
        tryInit()
        // Null and duplicate callbacks are ignored, so each registered callback receives each
        // voice event once.
        if (null != callback && !voiceCallbackList.contains(callback)) {
            voiceCallbackList.add(callback)
        }
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"registerVoiceCallback",
                arrayOf("com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService\$VoiceCallback"),"void")
    }

    override fun unregisterVoiceCallback(callback: IGameLiveSdkService.VoiceCallback?) {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"unregisterVoiceCallback",
                arrayOf("com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService\$VoiceCallback"),"void")
        // Unlike register, this does not call tryInit; removing a null or unknown callback changes
        // nothing.
        if (null != callback) {
            voiceCallbackList.remove(callback)
        }
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"unregisterVoiceCallback",
                arrayOf("com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService\$VoiceCallback"),"void")
    }

    override fun createRNTPlayerByType(context: Context, activity: Activity?, type: Int): IGameLivePlayer {
        moduleApiMonitor.onApiEnter(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"createRNTPlayerByType",
                arrayOf("android.content.Context","android.app.Activity","int"),_IGameLivePlayer)
        tryInit()
        // Creation is left to PlayerFactory with the caller's context and activity; init is
        // attempted first but the player is created even if tryInit did nothing.
        val player = PlayerFactory.createPlayer(context, activity, type)
        moduleApiMonitor.onApiExit(_UNITELIVE_DEFAULT,_CLAZZ,
                _CLAZZ_IMPL,"createRNTPlayerByType",
                arrayOf("android.content.Context","android.app.Activity","int"),_IGameLivePlayer)
        return player
    }

    /**
     * Installs a FloatingPlayerListener built from rnConfig before opening the config's "detail"
     * page, passing parameters parsed from the already decorated url.
     */
    private fun showRNLive(activity: Activity, url: String, rnConfig: GameLiveConfig.RNConfig) {
        LiveWatchManager.setFloatingControlHandler(FloatingPlayerListener(rnConfig))
        RNPageLauncher.openMarketUrl(rnConfig.buildPageUrl("detail"), RNPageParams.fromUrl(url, true), activity)
    }

    private fun setOpenUrlHandler() {
        LiveWatchManager.setOpenUrlHandler(OpenUrlHandler())
    }

    /**
     * Builds the parameters added to live URLs. Any value its service cannot supply becomes an
     * empty string. For example, with no config service access_token and open_id are both "" while
     * language is always the caller's value.
     */
    private fun getParams(language: String): Map<String, String> {
        val infoMap = HashMap<String, String>()
        infoMap["language"] = language
        infoMap["access_token"] = ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)?.getAccessToken()?:""
        infoMap["device_id"] = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getDeviceId()?:""
        infoMap["open_id"] = ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)?.getUniqueId()?:""
        infoMap["app_id"] = ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getSdkConfig()?.appId?:""
        return infoMap
    }

    /**
     * Relays each voice-state change from LiveWatchManager to every registered VoiceCallback as
     * onVideoConfig(isOpen), walking the current list.
     */
    private val voiceCallback: VoiceCallbackManager.VoiceCallback = object : VoiceCallbackManager.VoiceCallback {
        override fun onVoiceStateChanged(isOpen: Boolean) {
            for (callback in voiceCallbackList) {
                callback.onVideoConfig(isOpen)
            }
        }
    }

    /**
     * Runs action at once when already on the main thread; otherwise it is posted, and the caller
     * returns before it runs.
     */
    private fun runInMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
            return
        }
        mainHandler.post(action)
    }

    /**
     * Exposed as a plain JVM field so Java code can reach the monitor directly.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Labels passed to the monitor: the module tag, the interface and implementation class names,
     * and the type names used in signatures.
     */
    companion object {
        private const val _UNITELIVE_DEFAULT = "unitelive:impl:DEFAULT"
        private const val _CLAZZ = "com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService"
        private const val _CLAZZ_IMPL = "com.bytedance.ttgame.module.unitelive.impl.GameLiveSdkServiceImpl"
        private const val _IPlayStateService = "com.bytedance.ttgame.module.gamelivesdk.api.IPlayStateService"
        private const val _IGameLivePlayer = "com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer"
    }

}
