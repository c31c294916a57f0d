package com.bytedance.ttgame.gamelive.player.webview.monitor

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.webview.o
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.player.webview.MonitorReportAdapter
import org.json.JSONObject

object HybridMonitorManager {
    private const val TAG = "HybridMonitorManager"

    private lateinit var monitorConfig: MonitorConfig

    private var hostUrl = ""

    /**
     * Repeat calls return early. The flag is set only after every step returns, so if any step
     * throws it stays false and a later call starts over from the top.
     */
    fun init2(application: Application, monitorConfig: MonitorConfig) {
        if (isInitialized) {
            return
        }
        this.monitorConfig = monitorConfig
        // Hybrid init
        HybridMultiMonitor.getInstance().init(application)
        HybridMultiMonitor.getInstance().registerReportInterceptor(MonitorReportAdapter(application.applicationContext))
        // This must run before applyHybridConfig, which reads hostUrl.
        initHost(application)
        applyHybridConfig()
        configureWebViewMonitor()
        isInitialized = true
    }

    private fun applyHybridConfig() {
        // Optional fields are set only when non-null. A null value leaves that field unset rather
        // than passing null in.
        val bidInfo = com.bytedance.android.monitorV2.hybridSetting.entity.c.a_2().apply {
            a(monitorConfig.getAppVersion())
            b(hostUrl)
            d(monitorConfig.getDeviceId())
            monitorConfig.getChannel()?.let { c(it) }
            monitorConfig.getRegion()?.let { e(it) }
            monitorConfig.getSdkVersion()?.let { f(it) }
            monitorConfig.getUserId()?.let { g(it) }
            monitorConfig.getUpdateVersion()?.let { h(it) }
            monitorConfig.getSessionId()?.let { i(it) }
        }.a()

        HybridMultiMonitor.getInstance()
                .setConfig(bidInfo)
    }

    private fun configureWebViewMonitor() {
        val builder = o.a().c()
        val bid = builder.b(monitorConfig.getAppId())
        bid.e(monitorConfig.getAppVersion())
                .a(arrayOf(MonitorWebView::class.java.canonicalName))
        // This depends on LiveConfig.isDebug, not monitorConfig.isDebugEnabled.
        if (LiveConfig.isDebug()) {
            builder.a(MonitorLogCallback)
        }
        o.a().a(builder)
    }

    /**
     * The value is read only during init2. A URL set before init2 takes precedence over the stored
     * one; a URL set afterwards does not change the config already applied.
     */
    fun setHostUrl(url: String) {
        hostUrl = url
    }

    private fun initHost(application: Application) {
        if (TextUtils.isEmpty(hostUrl)) {
            // MODE_MULTI_PROCESS makes the platform reload the file if it has changed, so a value
            // written by another process is picked up here.
            val sp = application.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)
            hostUrl = sp.getString(HOST_URL_KEY, "").toString()
        }
        AlogLogger.debug(TAG,"initHost：$hostUrl")
    }

    interface MonitorConfig {
        fun getAppId(): String
        fun getAppVersion(): String
        fun isDebugEnabled(): Boolean
        fun getDeviceId(): String
        fun getChannel(): String?
        fun getRegion(): String?
        fun getSdkVersion(): String?
        fun getUserId(): String?
        fun getUpdateVersion(): String?
        fun getSessionId(): String?
    }

    object MonitorLogCallback : com.bytedance.android.monitorV2.webview.c {
        override fun a(name: String?, type: Int, params: JSONObject?, extra: JSONObject?) {
            AlogLogger.warn(TAG, "monitor:$name:$extra")
        }
    }

    fun isInitialized(): Boolean {
        return isInitialized
    }

    private var isInitialized = false

    private const val PREFS_NAME: String = "unite_game_live"
    const val HOST_URL_KEY: String = "host_url"

}
