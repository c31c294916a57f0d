/*
 * Forwards each monitor report to the IIPCReportInterceptor service obtained through
 * IPCServiceManager, with params serialized to a string.
 */
package com.bytedance.ttgame.gamelive.player.webview

import android.content.Context
import com.bytedance.android.monitorV2.base.ReportInterceptor
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import org.json.JSONObject

class MonitorReportAdapter(val context: Context) : ReportInterceptor {
    override fun onReport(name: String?, type: String?, containerType: String?, params: JSONObject?) {
        // Null params become an empty string, and the report is dropped when no service is
        // returned.
        IPCServiceManager.getService(context, IIPCReportInterceptor::class.java)?.onReport(name, type, containerType, params?.toString().orEmpty())
    }
}
