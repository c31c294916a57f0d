/*
 * Picks and runs the initializer for the current process, at most once per successful run. The
 * main process requires a non-null InitConfig and uses MainProcessInitializer; any other process
 * uses PlayerInitializer.
 */
package com.bytedance.ttgame.gamelive.player.webview.init

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.utils.ProcessUtils

object InitHelper {
    private const val TAG: String = "InitHelper"
    @Volatile
    private var initialized = false

    fun init(context: Context, config: InitConfig?) {
        // initialized is set only after initialize returns, so an initializer that throws leaves
        // it false and a later call runs again.
        if (initialized) {
            return
        }
        val initializer: Initializer = when {
            ProcessUtils.isMainProcess(context) -> {
                // In the main process a null config throws here, before any initializer runs.
                config ?: throw IllegalArgumentException("InitConfig must not ne null while init in main process")
                AlogLogger.debug(TAG, "Init in main process")
                MainProcessInitializer()
            }
            else -> {
                AlogLogger.debug(TAG, "Init in player process")
                PlayerInitializer()
            }
        }
        initializer.initialize(context, config)
        initialized = true
    }
}
