package com.bytedance.android.monitorV2.base

import com.bytedance.android.monitorV2.entity.BaseInfo
import com.bytedance.android.monitorV2.entity.BaseMonitorInfo
import com.bytedance.android.monitorV2.entity.StandardInfo
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * One event of a container's page, as the reporter turns it into a report: its native, JS and
 * container parts, and the bid sources (jsb_bid, regex_bid, config_bid) in fallbackSource.
 */
class MonitorEvent(val eventType: String, val containerType: String = "web") {
    var nativeBase: BaseMonitorInfo? = null
    var nativeInfo: NativeInfo? = null
    var jsInfo: JSONObject? = null
    var jsBase: JSONObject? = null
    var containerBase: BaseInfo? = null
    var containerInfo: StandardInfo? = null
    val fallbackSource: MutableMap<String, Any> = ConcurrentHashMap()

    /** A null value is not kept. */
    fun putField(key: String, value: Any?) {
        if (value != null) {
            fallbackSource[key] = value
        }
    }

    /** The event's own fields, as the native side collected them. */
    class NativeInfo(private val json: JSONObject) {
        fun toJson(): JSONObject = json
    }
}
