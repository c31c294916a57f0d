/*
 * Receives global parameters pushed by another process over Binder and restores them into
 * LiveConfig.
 */
package com.bytedance.ttgame.gamelive.player.webview

import com.bytedance.ttgame.gamelive.framework.IGlobalParamsSync
import com.bytedance.ttgame.gamelive.framework.LiveConfig

/**
 * WebView Host进程实现 AIDL 接口，用于主进程全局参数同步
 *
 * 收到主进程同步的 JSON 数据时写入LiveConfig
 */
class GlobalParamsSyncService : IGlobalParamsSync.Stub() {

    override fun syncToSubProcess(jsonStr: String?) {
        // A null payload is ignored.
        jsonStr?.let {
            LiveConfig.restoreFromJson(it)
        }
    }

}
