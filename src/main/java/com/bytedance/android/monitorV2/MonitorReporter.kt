package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.logger.MonitorLogger
import org.json.JSONObject

/**
 * The monitor's reports about itself (url loads, repeated page starts, blank checks, internal
 * errors), tagged with the page's navigation id. They go to the monitor's log.
 */
object MonitorReporter {
    private const val TAG = "MonitorReporter"

    @JvmStatic
    @JvmOverloads
    fun report(
        navigationId: String?,
        event: String,
        params: Map<String, String>? = null,
        extra: JSONObject? = null
    ) {
        MonitorLogger.i(TAG, "$event nav=$navigationId params=$params extra=$extra")
    }
}
