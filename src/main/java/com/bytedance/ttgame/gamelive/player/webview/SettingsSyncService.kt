/*
 * Reloads settings from the cache when another process signals over Binder that new settings were
 * fetched.
 */
package com.bytedance.ttgame.gamelive.player.webview

import com.bytedance.ttgame.gamelive.framework.ISettingsSync
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager

/**
 * WebView Host进程实现 AIDL 接口，用于主进程设置项同步
 *
 * 主进程获取到新的设置项时通过AIDL接口通知，本进程重新加载设置项
 */
class SettingsSyncService : ISettingsSync.Stub() {

    override fun onMainProcessSettingsFetched() {
        // 加载最新的buffer
        LiveConfig.appContext?.let {
            SettingsManager.loadFromCache(it)
        }
    }

}
