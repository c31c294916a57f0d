/*
 * Boot-time setup for the live module: when a module context with an application context exists,
 * it gives that context to the game-live SDK service and registers a GameLiveBridgeModule with the
 * RN engine service.
 */
package com.bytedance.ttgame.module.unitelive

import android.util.Log

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService
import com.bytedance.ttgame.module.rn.api.IRNEngineService

import gsdk.impl.unitelive.DEFAULT.GameLiveBridgeModule

class Task(subModuleContext: SubModuleContext): BootTask(subModuleContext)  {
    private val TAG = "Task"

    override fun init() {
        BootTask.moduleContext?.let { moduleContext ->
            val context = moduleContext.appContext ?: return
            val gameLiveSdkService = ModuleManager.getService(IGameLiveSdkService::class.java)
            gameLiveSdkService?.setApplicationContext(context)
            // Any Throwable from the RN service lookup or registration is caught and logged, so a
            // missing or failing RN engine does not stop the rest of boot.
            try {
                val rnService = ModuleManager.getService(IRNEngineService::class.java)
                rnService?.registerRNAPI(GameLiveBridgeModule())
            }catch (e: Throwable) {
                Log.e(TAG, "rnService registerRNAPI fail ", e)
            }
        }
    }

    override fun triggerOn(): Int {
        return 1
    }
}
