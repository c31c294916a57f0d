/*
 * Implements AppLogDepend by looking up an IIPCAppLogDepend service through IPCServiceManager on
 * every call and relaying the call to it. When no service is returned, the getters yield an empty
 * string and onEvent does nothing.
 */
package com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import org.json.JSONObject

class IPCAppLogDependProxy(private val context: Context): AppLogDepend {

    override fun getAppId(): String {
        // The lookup is repeated on each call rather than cached in a field.
        val service = IPCServiceManager.getService(context.applicationContext, IIPCAppLogDepend::class.java)
        // aid is the Kotlin property view of getAid(); a missing service or a null result both
        // become an empty string.
        return service?.aid ?: ""
    }

    override fun getDeviceId(): String {
        val service = IPCServiceManager.getService(context.applicationContext, IIPCAppLogDepend::class.java)
        return service?.did ?: ""
    }

    override fun getChannel(): String {
        val service = IPCServiceManager.getService(context.applicationContext, IIPCAppLogDepend::class.java)
        return service?.channel ?: ""
    }

    override fun getInstallId(): String {
        val service = IPCServiceManager.getService(context.applicationContext, IIPCAppLogDepend::class.java)
        return service?.installId ?: ""
    }

    override fun onEvent(event: String, params: JSONObject?) {
        val service = IPCServiceManager.getService(context.applicationContext, IIPCAppLogDepend::class.java)
        // A null params becomes the string "null", which the JSONObject parse in IPCAppLogDepend
        // rejects, so that event is dropped there.
        service?.onEventV3(event, params.toString())
    }

}
