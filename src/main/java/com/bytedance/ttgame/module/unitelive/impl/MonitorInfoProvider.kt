/*
 * Supplies the live framework's AppLogDepend with identity values that are read from
 * IMainInternalService on every call, and forwards events to AppLogNewUtils.onEventV3. Each getter
 * returns an empty string when the service or the value is missing. getChannel is the exception
 * and returns "debug" in that case.
 */
package com.bytedance.ttgame.module.unitelive.impl

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class MonitorInfoProvider(private val context: Context) : AppLogDepend {
    override fun getDeviceId(): String {
        return ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getDeviceId()?:""
    }

    override fun getAppId(): String {
        return ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getSdkConfig()?.appId?:""
    }

    override fun getChannel(): String {
        // takeIf also maps an empty channel to "debug", so both null and "" from the service
        // become "debug".
        return ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getPangoLinkChannel(context)?.takeIf { it.isNotEmpty() } ?: "debug"
    }

    override fun getInstallId(): String {
        return ModuleManager.getService<IMainInternalService>(IMainInternalService::class.java)?.getInstallId()?:""
    }

    override fun onEvent(event: String, params: JSONObject?) {
        AppLogNewUtils.onEventV3(event, params)
    }

}
