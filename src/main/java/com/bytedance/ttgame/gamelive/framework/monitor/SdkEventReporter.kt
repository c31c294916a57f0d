/*
 * Sets up the SDK monitor for LiveConfig.aid and forwards events to it under a "ulive_" prefix.
 * The report and config URLs come from setUrls if both are set before init, otherwise from shared
 * preferences. init also sends a fixed header with device, app and SDK version data, plus a
 * provider that adds an oversea flag. monitorEvent looks up the monitor by the same aid that init
 * registered.
 */
package com.bytedance.ttgame.gamelive.framework.monitor

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.LiveConfig

import org.json.JSONObject

object SdkEventReporter {

    private const val tag = "SDKEventReporter"

    const val INIT_RESULT_EVENT = "init_result"
    const val LIVEFEED_LOAD_EVENT = "livefeed_load"
    const val LIVEFEED_LOAD_RESULT_EVENT = "livefeed_load_result"
    const val LIVEFEED_DY_AUTH_EVENT = "livefeed_dy_auth"
    const val LIVEFEED_SWITCH_TAB_EVENT = "livefeed_switch_tab"
    const val LIVEFEED_QUERY_EVENT = "livefeed_query"
    const val START_BROADCAST_EVENT = "start_boardcase"
    const val LIVEWATCH_LOAD_EVENT = "livewatch_load"
    const val LIVEWATCH_LOAD_RESULT_EVENT = "livewatch_load_result"

    //key
    const val CODE_KEY = "code"
    const val MESSAGE_KEY = "message"
    const val EXTRA_CODE_KEY = "extra_code"
    const val EXTRA_MESSAGE_KEY = "extra_message"
    const val COST_KEY = "cost"

    const val PREFS_NAME = "unite_game_live"
    const val REPORT_URL_KEY = "report_url"
    const val CONFIG_URL_KEY = "config_url"

    /**
     * Both URLs stay empty until setUrls runs or loadUrlsFromPrefs fills them.
     */
    private var reportUrl = ""
    private var configUrl = ""

    /**
     * URLs are resolved before they are wrapped into single-element lists, so setUrls only takes
     * effect if called before init.
     */
    fun init(context: Context) {
        val aid = LiveConfig.aid
        loadUrlsFromPrefs(context)
        val configUrls = listOf(configUrl)
        SDKMonitorUtils.setConfigUrl(aid, configUrls)
        val reportUrls = listOf(reportUrl)
        SDKMonitorUtils.setDefaultReportUrl(aid, reportUrls)
        val header = JSONObject().apply {
            put("device_id", LiveConfig.did)
            put("host_aid", LiveConfig.hostAid)
            put("sdk_version", "1.0.2-alpha.111")
            put("channel", LiveConfig.channel)
            put("app_version", LiveConfig.versionName)
            put("update_version_code", LiveConfig.versionCode)
            put("live_sdk_version_name", "1.0.2-alpha.111")
            put("live_sdk_version_code", 10002131)
        }
        SDKMonitorUtils.initMonitor(
            context.applicationContext,
            aid,
            header,
            object : SDKMonitor.CommonParamsProvider {
                override fun getSessionId(): String? {
                    return null
                }

                // A new map is built on every call, so a change to LiveConfig.isOverSea shows up
                // in later events.
                override fun getCommonParams(): Map<String, String?> {
                    val params = mutableMapOf<String, String?>()
                    getCommonParams(params)
                    return params
                }
            })
    }

    private fun getCommonParams(params: MutableMap<String, String?>) {
        if (LiveConfig.isOverSea) {
            params.put("oversea", "1")
        }
    }

    /**
     * serviceName : 事件名称，上报时加 ulive_ 前缀
     * category : Category 用于聚合数据的分类维度。
     * metric : Metric 用于聚合数据的指标维度。
     * logExtr : LogExtra 用于将日志传递并透出到最终数据中
     */
    fun monitorEvent(
        serviceName: String, category: JSONObject?, metric: JSONObject?,
        logExtr: JSONObject?
    ) {
        AlogLogger
            .warn(
                tag,
                "monitorEvent: serviceName = $serviceName, category = $category, metric = $metric, logExtr = $logExtr"
            )
        var sdkMonitor = SDKMonitorUtils.getInstance(LiveConfig.aid)
        // A non-null category is the caller's own object, so for_sampling_rate is added to it as
        // well.
        var newCategory = category ?: JSONObject()
        newCategory.put("for_sampling_rate", 1)
        // For example, INIT_RESULT_EVENT is sent as "ulive_init_result".
        sdkMonitor.monitorEvent("ulive_${serviceName}", newCategory, metric, logExtr)
    }

    fun setUrls(report: String, config: String) {
        this.reportUrl = report
        this.configUrl = config

    }

    private fun loadUrlsFromPrefs(context: Context) {
        // If either URL is empty, both are replaced from preferences, which also drops a non-empty
        // URL set by setUrls; missing keys become empty strings.
        if (TextUtils.isEmpty(this.reportUrl) || TextUtils.isEmpty(configUrl)) {
            val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)
            this.reportUrl = sp.getString(REPORT_URL_KEY, "").toString()
            this.configUrl = sp.getString(CONFIG_URL_KEY, "").toString()

        }
        Log.i(tag, "report:$reportUrl, config:$configUrl")
    }

}
