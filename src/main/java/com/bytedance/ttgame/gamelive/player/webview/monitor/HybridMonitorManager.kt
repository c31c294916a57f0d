/*
 * Sets up hybrid page monitoring once per process. init stores the caller's MonitorConfig, starts
 * HybridMultiMonitor with a report interceptor, resolves the settings host, pushes identity
 * settings, then configures WebView monitoring for MonitorWebView. The host can be preset through
 * setHostUrl; otherwise it is read from shared preferences. MonitorWebView reads isInitialized
 * when it is constructed, so only views built after init returns report anything.
 */
package com.bytedance.ttgame.gamelive.player.webview.monitor

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingIdentity
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.android.monitorV2.webview.WebViewMonitor
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.player.webview.MonitorReportAdapter
import org.json.JSONObject

object HybridMonitorManager {
    private const val TAG = "HybridMonitorManager"

    private lateinit var monitorConfig: MonitorConfig

    private var hostUrl = ""

    fun init(application: Application, monitorConfig: MonitorConfig) {
        // Repeat calls return here, so the first config and host win for the life of the process.
        if (isInitialized) {
            return
        }
        // Stored first because applyHybridConfig and configureWebViewMonitor read this lateinit
        // field and would throw if it were still unset.
        this.monitorConfig = monitorConfig
        // Hybrid init
        HybridMultiMonitor.getInstance().init(application)
        HybridMultiMonitor.getInstance().registerReportInterceptor(MonitorReportAdapter(application.applicationContext))
        // Must run before applyHybridConfig, which passes hostUrl to setHost.
        initHost(application)
        applyHybridConfig()
        configureWebViewMonitor()
        // Set last. If any step above throws, the flag stays false, views built meanwhile skip
        // monitoring, and a later init call runs every step again.
        isInitialized = true
    }

    private fun applyHybridConfig() {
        val bidInfo = HybridSettingIdentity.Builder().apply {
            setAppId(monitorConfig.getAppId())
            setHost(hostUrl)
            setDeviceId(monitorConfig.getDeviceId())
            // Optional values are set only when non-null, so the builder keeps its own defaults
            // for the rest; the update version is sent as the build id.
            monitorConfig.getChannel()?.let { setChannel(it) }
            monitorConfig.getRegion()?.let { setRegion(it) }
            monitorConfig.getSdkVersion()?.let { setSdkVersion(it) }
            monitorConfig.getUpdateVersion()?.let { setBuildId(it) }
            monitorConfig.getSessionId()?.let { setSessionId(it) }
        }.build()

        HybridMultiMonitor.getInstance()
                .setConfig(bidInfo)
    }

    private fun configureWebViewMonitor() {
        val builder = MonitorManager.getInstance().newOptions()
        // The settings chained on setBid's result use the app id as the virtual aid and register
        // only MonitorWebView's class name as a monitored WebView class.
        val bid = builder.setBid(monitorConfig.getBid())
        bid.setVirtualAid(monitorConfig.getAppId())
                .setWebViewClasses(MonitorWebView::class.java.canonicalName)
        // In debug builds every report is also routed to MonitorLogCallback.
        if (LiveConfig.isDebug) {
            builder.setMonitor(MonitorLogCallback)
        }
        MonitorManager.getInstance().applyOptions(builder)
    }

    /**
     * The value is read only during init. A URL set before init takes precedence over the stored
     * one; a URL set afterwards does not change the config already applied.
     */
    fun setHostUrl(url: String) {
        hostUrl = url
    }

    private fun initHost(application: Application) {
        // An empty value means setHostUrl was not called before init. The pref is then read in
        // MODE_MULTI_PROCESS and falls back to LOCAL_HOST when the key is absent.
        if (TextUtils.isEmpty(hostUrl)) {
            val sp = application.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)
            hostUrl = sp.getString(HOST_URL_KEY, LOCAL_HOST).toString()
        }
        AlogLogger.debug(TAG,"initHost：$hostUrl")
    }

    /**
     * Supplied by the host app to init. The getters are read only during init, so values that
     * change later are not picked up.
     */
    interface MonitorConfig {
        fun getBid(): String
        fun getAppId(): String
        fun isDebugEnabled(): Boolean
        fun getDeviceId(): String
        fun getChannel(): String?
        fun getRegion(): String?
        fun getSdkVersion(): String?
        fun getUserId(): String?
        fun getUpdateVersion(): String?
        fun getSessionId(): String?
    }

    object MonitorLogCallback : WebViewMonitor {
        /**
         * Only the report name and extra are logged; type and params are not.
         */
        override fun sendReport(name: String?, type: Int, params: JSONObject?, extra: JSONObject?) {
            AlogLogger.warn(TAG, "monitor:$name:$extra")
        }
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * Set only by init and read by the MonitorWebView constructors.
     */
    private var isInitialized = false

    private const val PREFS_NAME: String = "unite_game_live"
    /**
     * Public, unlike PREFS_NAME; initHost reads the stored host under this key.
     */
    const val HOST_URL_KEY: String = "host_url"

    /** The monitor's settings host unless the pref names one: this machine (the settings source answers on the device). */
    private const val LOCAL_HOST: String = "127.0.0.1"

}
