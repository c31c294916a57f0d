/*
 * Receives monitor reports over Binder, moves them onto the main thread, parses the JSON payload
 * and passes it to ApmAgent under the report name.
 */
package com.bytedance.ttgame.gamelive.player.webview

import android.os.Handler
import android.os.Looper
import com.bytedance.apm.ApmAgent
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import org.json.JSONObject

class IPCReportInterceptor : IIPCReportInterceptor.Stub() {
    private val TAG = "IPCReportInterceptor"

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onReport(name: String?, eventType: String?, containerType: String?, json: String?) {
        // This call returns at once, and the logging, parsing and reporting run later on the main
        // looper; JSON that fails to parse is caught below and only logged.
        mainHandler.post {
            try {
                AlogLogger.warn(TAG, "onReport on mainProcess$name")
                val jsonObj = JSONObject(json)

                ApmAgent.monitorEvent(name, null, null, jsonObj)
            } catch (e: Throwable) {
                AlogLogger.info(TAG, "ApmAgent.monitorEvent fail", e)
            }
        }
    }

}
