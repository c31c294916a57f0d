package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.logger.MonitorLogger
import org.json.JSONObject

/**
 * Echoes each sent report with its setting bid, for checking a bid's configuration; used only
 * while the validation switch is on.
 */
class ValidationReporter {
    fun report(eventType: String, settingBid: String, containerType: String, extra: JSONObject?) {
        MonitorLogger.i("ValidationReporter", "$eventType bid=$settingBid container=$containerType $extra")
    }

    companion object {
        val instance = ValidationReporter()
    }
}
