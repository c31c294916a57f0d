/*
 * Runs the setup shared by both process kinds: IPC services, timing, event reporting, image
 * loading, a settings refresh and logging. Subclasses prepare LiveConfig first and then call this,
 * so the isDebug and alogDepend values read here must already be in place.
 */
package com.bytedance.ttgame.gamelive.player.webview.init

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.TimeWatch
import com.bytedance.ttgame.gamelive.framework.fresco.FrescoInitializer
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager
import com.bytedance.ttgame.gamelive.framework.ISettingsSync
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager

abstract class BaseInitializer : Initializer {

    override fun initialize(context: Context, config: InitConfig?) {
        IPCServiceManager.init(context)
        // Timing is enabled only in debug, as read from LiveConfig, which the subclass populated
        // before calling here.
        TimeWatch.enabled = LiveConfig.isDebug
        SdkEventReporter.init(context)
        FrescoInitializer.initialize(context)
        // When the refresh finishes, the callback fetches the ISettingsSync service over IPC and
        // notifies it; if getService returns null, the notification is skipped.
        SettingsManager.refresh(context) {
            IPCServiceManager.getService(context.applicationContext, ISettingsSync::class.java)?.apply {
                onMainProcessSettingsFetched()
            }
        }
        AlogLogger.setAlogDepend(LiveConfig.alogDepend)
        AlogLogger.setDebugMode(LiveConfig.isDebug)
    }
}
