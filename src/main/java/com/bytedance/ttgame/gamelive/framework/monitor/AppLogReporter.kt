/*
 * Sends UI analytics events to two sinks: the SDK monitor through SdkEventReporter and the host
 * through the AppLogDepend set with setDepend. Events are dropped, with a warning, until a depend
 * is set. Each event's category gets common app, product and device fields, then metric fields are
 * merged in for the host copy.
 */
package com.bytedance.ttgame.gamelive.framework.monitor

import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.LiveConfig

import org.json.JSONObject

object AppLogReporter {
    private var appLogDepend: AppLogDepend? = null

    const val BUTTON_SHOW_EVENT = "gcy_button_show"
    const val BUTTON_CLICK_EVENT = "gcy_button_click"
    const val AREA_SHOW_EVENT = "gcy_area_show"
    const val PAGE_SHOW_EVENT = "gcy_page_show"
    const val PAGE_CLOSE_EVENT = "gcy_page_close"
    const val PAGE_LOADED_EVENT = "gcy_page_loaded"
    const val APP_ID_KEY = "app_id"
    const val NETWORK_TYPE_KEY = "network_type"
    const val NETWORK_CARRIER_KEY = "network_carrier"
    const val DEVICE_IP_KEY = "device_ip"
    const val PARAMS_FOR_SPECIAL_KEY = "params_for_special"
    const val DOUYIN_DID_KEY = "douyin_did"
    const val PAGE_NAME_KEY = "page_name"

    private const val tag = "AppLogUtils"

    fun setDepend(depend: AppLogDepend) {
        appLogDepend = depend
    }

    fun getDepend(): AppLogDepend? {
        return appLogDepend
    }

    /**
     * With a depend set, the category is mutated in place: common params are added, and the metric
     * keys are merged into it before onEvent. For example, category {page_name: feed} with metric
     * {cost: 120} reaches the monitor as category {page_name, app_id, params_for_special,
     * douyin_did} with metric {cost}, and reaches the host as one object holding all five keys.
     */
    fun reportEventV3(event: String, category: JSONObject, metric: JSONObject? = null) {
        appLogDepend?.let {
            addCommonParams(category)
            var metricParams = JSONObject()
            AlogLogger.warn(
                tag,
                "onEventV3: event = $event, category = $category, metric = $metric"
            )
            // The copy into metricParams keeps the monitor's category free of the metric keys that
            // are merged into category below.
            metric?.let {
                category.let { category ->
                    copyParams(metricParams, category)
                }
                SdkEventReporter.monitorEvent(event, metricParams, metric, null)

            } ?: kotlin.run {
                SdkEventReporter.monitorEvent(event, category, metric, null)

            }
            copyParams(category, metric)
            it.onEvent(event, category)
        } ?: run {
            AlogLogger.warn(tag, "IAppLogDepend is null", null)
        }
    }

    /**
     * Keys already present in target are overwritten by source, and a null source does nothing.
     */
    private fun copyParams(target: JSONObject, source: JSONObject?) {
        source?.keys()?.let {
            while (it.hasNext()) {
                var key: String = it.next()
                target.put(key, source.get(key))
            }
        }
    }

    private fun addCommonParams(category: JSONObject) {
        category.put(APP_ID_KEY, LiveConfig.hostAid)
        category.put(PARAMS_FOR_SPECIAL_KEY, "game_live")
        category.put(DOUYIN_DID_KEY, LiveConfig.did)
    }
}
