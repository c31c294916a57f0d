/*
 * Sets up a player process. It restores LiveConfig from JSON delivered through
 * SyncContentProvider, runs the shared base steps, then wires WebView, Gecko, monitoring, app-log
 * and network pieces that read the restored values. PlayerMonitorConfig supplies monitoring
 * parameters, most read from LiveConfig or SettingsManager on each call.
 */
package com.bytedance.ttgame.gamelive.player.webview.init

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager
import com.bytedance.ttgame.gamelive.framework.utils.ProcessUtils
import com.bytedance.ttgame.gamelive.player.webview.ipc.SyncContentProvider
import com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IPCAppLogDepend
import com.bytedance.ttgame.gamelive.player.webview.monitor.HybridMonitorManager
import com.bytedance.ttgame.gamelive.player.webview.network.NetworkMainService
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebViewClient

class PlayerInitializer : BaseInitializer() {

    companion object {
        private const val TAG = "PlayerInitializer"
    }

    override fun initialize(context: Context,config: InitConfig?) {
        LiveConfig.refreshAppContext(context)
        // The config arrives as the string result of getType; a null result skips restoration and
        // leaves LiveConfig as refreshAppContext set it.
        val configJson = context.contentResolver.getType(SyncContentProvider.buildUri(context))
        configJson?.let {
            LiveConfig.restoreFromJson(it)
        }
        // Base steps run after restoration so isDebug and alogDepend reflect the restored values.
        super.initialize(context,config)
        com.bytedance.mira.plugin.hook.flipped.b.a()
        // Copied once here, so a later change to LiveConfig.geckoDepend does not reach
        // PlayerWebViewClient.
        PlayerWebViewClient.geckoDepend = LiveConfig.geckoDepend
        configWebViewDataDirectorySuffix(context)
        HybridMonitorManager.init(context.applicationContext as Application, createMonitorConfig())

        IPCAppLogDepend.register(context)
        NetworkMainService.init(context)
    }

    private fun configWebViewDataDirectorySuffix(context: Context) {
        // setDataDirectorySuffix exists only from API 28 (P); the main process keeps the default
        // directory while each other process gets its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ProcessUtils.isMainProcess(context)) {
            val processName = ProcessUtils.getProcessName(context)
            // The suffix is the text after the last colon: "com.example.app:player" gives
            // "player", and a name with no colon gives the whole name.
            val suffix = processName.split(":").last()
            try {
                AlogLogger.warn(TAG, "configWebViewDataDirectorySuffix: $suffix")
                // WebView throws IllegalStateException if WebView was already used in this
                // process, so the failure is logged instead of crashing.
                WebView.setDataDirectorySuffix(suffix)
            } catch (th: Throwable) {
                AlogLogger.info(TAG, "configWebViewDataDirectorySuffix failed!", th)
            }
        }
    }

    private fun createMonitorConfig(): HybridMonitorManager.MonitorConfig {
        return PlayerMonitorConfig()
    }

    class PlayerMonitorConfig() : HybridMonitorManager.MonitorConfig{
        override fun getBid(): String {
            // Chooses the test or online bid from the debug flag on every call.
            return if (LiveConfig.isDebug) "gsdk_test" else "gsdk_online"
        }

        /**
         * Returns one of two fixed ids depending on isOverSea.
         */
        override fun getAppId(): String {
            return if (LiveConfig.isOverSea) {
                "2293"
            } else {
                "2292"
            }
        }

        override fun isDebugEnabled(): Boolean {
            return LiveConfig.isDebug
        }

        override fun getDeviceId(): String = LiveConfig.did

        override fun getChannel(): String = LiveConfig.channel

        override fun getRegion(): String = SettingsManager.getRegion()

        override fun getSdkVersion(): String = LiveConfig.versionCode

        override fun getUserId(): String? = LiveConfig.userInfo?.sdkOpenId

        /**
         * These two return fixed values regardless of LiveConfig or region.
         */
        override fun getUpdateVersion(): String = "cn"

        override fun getSessionId(): String = "zh_cn"

    }
}
