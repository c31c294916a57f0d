/*
 * Serves app log identifiers and events over IPC by reading from, or forwarding to, whatever
 * depend AppLogReporter holds in the process hosting this stub. register does the reverse for the
 * calling process: it installs IPCAppLogDependProxy, which looks up an IIPCAppLogDepend service
 * instead of using a local depend.
 */
package com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter
import org.json.JSONException
import org.json.JSONObject

class IPCAppLogDepend() : IIPCAppLogDepend.Stub(){

    companion object {
        /**
         * Installs a depend that forwards app log calls through [IIPCAppLogDepend].
         */
        fun register(context: Context) {
            // Replaces the process-wide depend, so later AppLogReporter calls in this process go
            // through the proxy.
            AppLogReporter.setDepend(IPCAppLogDependProxy(context))
        }
    }

    override fun getAid(): String? {
        // Returns an empty string when no depend is set; the other getters below follow the same
        // rule.
        return AppLogReporter.getDepend()?.getAppId() ?: ""
    }

    override fun getDid(): String? {
        return AppLogReporter.getDepend()?.getDeviceId() ?: ""
    }

    override fun getChannel(): String? {
        return AppLogReporter.getDepend()?.getChannel() ?: ""
    }

    override fun getInstallId(): String? {
        return AppLogReporter.getDepend()?.getInstallId() ?: ""
    }

    override fun onEventV3(event: String?, params: String?) {
        // Events with a null name or null params are dropped without notice.
        if (event == null || params == null) return
        try {
            // params must be a JSON object string; otherwise the JSONException is swallowed and
            // the event is lost.
            val json = JSONObject(params)
            AppLogReporter.getDepend()?.onEvent(event, json)
        }catch (e: JSONException){}
    }
}
