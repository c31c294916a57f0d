/*
 * Collects what one page of a monitored WebView reports and turns it into events for DataReporter.
 * Each send builds a fresh native base from the page's URL, its navigation id, its start and
 * finish times and a snapshot of its context. It adds the manager's container base and standard
 * info and the current options' bid and monitor. Performance data is not sent when it arrives:
 * only the newest copy is kept, and flush, through dataProcessor, sends it together with the
 * manager's timing JSON, the page's progress and the bridge statuses.
 */
package com.bytedance.android.monitorV2.webview

import com.bytedance.android.monitorV2.DataReporter
import com.bytedance.android.monitorV2.base.MonitorEvent
import com.bytedance.android.monitorV2.entity.CustomInfo
import com.bytedance.android.monitorV2.entity.StandardInfo
import com.bytedance.android.monitorV2.logger.MonitorLogger
import com.bytedance.android.monitorV2.util.ErrorReporter
import com.bytedance.android.monitorV2.util.JsonUtils
import com.bytedance.android.monitorV2.webview.cache.impl.CacheInfoImpl
import org.json.JSONException
import org.json.JSONObject
import java.io.Flushable
import java.util.UUID

/**
 * One page shown in a monitored WebView, from its start until the next one. It builds each event
 * with the page's native base (url, navigation id, load time, context) and the container's fields,
 * tags it with the configured bid and hands it to DataReporter. The page's latest performance
 * data is kept and sent once, on flush, with the container's timing and bridge statuses.
 */
class PageSession(private val manager: WebViewDataManager, val url: String?) {
    private val tag = "PageSession"

    class CommonInfo {
        /**
         * A fresh random UUID per session; it becomes the sessionId of every event the page sends.
         */
        val navigationId: String = UUID.randomUUID().toString()
    }

    val commonInfo = CommonInfo()
    private var finished = false
    private var fromLoadUrl = false
    private var loadStartTime = 0L
    private var finishTime = 0L
    private var progress = 0
    private val context = JSONObject()
    /**
     * Holds only the newest performance report; each reportPerf replaces the previous one until
     * flush sends and clears it.
     */
    private var latestPerf: JSONObject? = null

    /** Sends the kept performance data, if any. */
    val dataProcessor: Flushable? = Flushable { sendPerf() }

    init {
        // The view may already be gone, since the manager holds it weakly. In that case no earlier
        // context is copied.
        val webView = manager.webView
        if (webView != null) {
            // Context given to the view before this page started.
            for ((k, v) in MonitorManager.getInstance().getContext(webView)) {
                addContext(k, v)
            }
        }
    }

    fun isFinished() = finished

    fun setFromLoadUrl(fromLoadUrl: Boolean) {
        this.fromLoadUrl = fromLoadUrl
    }

    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    fun onPageStarted() {
        MonitorLogger.debug(tag, "page start $url fromLoadUrl=$fromLoadUrl")
    }

    fun onPageFinished() {
        finished = true
        finishTime = System.currentTimeMillis()
    }

    fun onProgressChanged(progress: Int) {
        this.progress = progress
    }

    fun addContext(key: String, value: String) {
        JsonUtils.safePut(context, key, value)
    }

    /**
     * Built anew for every event, so each one carries the context as it is at send time.
     */
    private fun nativeBase(): CacheInfoImpl {
        val info = CacheInfoImpl()
        info.pageUrl = url
        info.sessionId = commonInfo.navigationId
        info.loadTimestamp = loadStartTime
        // Duration is set only once the page has finished, e.g. start 1000 and finish 1800 give
        // 800. Before that, the field is left unset.
        if (finishTime > 0) {
            info.duration = finishTime - loadStartTime
        }
        // The context is copied through its text form so that later addContext calls do not alter
        // an event already built.
        info.putCustomData("context", JSONObject(context.toString()))
        manager.webView?.let { info.attachActivity(it.context) }
        return info
    }

    /**
     * Read on every send, so options applied mid-page take effect on the next event.
     */
    private fun options() = MonitorManager.getInstance().options

    fun reportEvent(eventType: String, nativeInfo: JSONObject?, containerInfo: StandardInfo?) {
        send(eventType, nativeInfo, null, containerInfo)
    }

    private fun send(eventType: String, nativeInfo: JSONObject?, jsInfo: JSONObject?, containerInfo: StandardInfo?) {
        val event = MonitorEvent(eventType)
        event.nativeBase = nativeBase()
        event.nativeInfo = nativeInfo?.let { MonitorEvent.NativeInfo(it) }
        event.jsInfo = jsInfo
        event.containerBase = manager.baseInfo
        // Without explicit container info, the manager's current standard info is used.
        event.containerInfo = containerInfo ?: manager.standardInfo
        event.putField("config_bid", options().bid)
        DataReporter.submitNormalDataWithWebview(event, options().monitor)
    }

    fun reportCustom(info: CustomInfo) {
        info.nativeBase = nativeBase().toJson()
        info.containerBase = manager.baseInfo?.toJson()
        info.webViewMonitor = options().monitor
        // The options' virtual aid fills in only when the report carries none of its own.
        if (info.virtualAid.isNullOrEmpty()) {
            info.virtualAid = options().virtualAid
        }
        info.putField("config_bid", options().bid)
        DataReporter.submitCustomData(info)
    }

    fun reportPerf(data: String) {
        // A report that is not valid JSON is reported and dropped, leaving the previously kept
        // data in place.
        parse(data)?.let { latestPerf = it }
    }

    /** Page data with no service type; its own event_type names the event. */
    fun reportCommonData(data: JSONObject) {
        val type = JsonUtils.safeOptString(data, "event_type")
        // Data without an event_type is sent as "common".
        send(if (type.isEmpty()) "common" else type, null, data, null)
    }

    fun reportServiceData(serviceType: String, data: String) {
        parse(data)?.let { send(serviceType, null, it, null) }
    }

    fun flush() {
        dataProcessor?.flush()
    }

    private fun sendPerf() {
        // Cleared before sending, so a second flush with no new report sends nothing.
        val perf = latestPerf ?: return
        latestPerf = null
        // The timing JSON from the manager goes in as native info, and the page's own performance
        // JSON goes in as the JS part.
        val timing = manager.buildTimingJson()
        JsonUtils.safePut(timing, "progress", progress)
        JsonUtils.safePut(timing, "bridge_status", JSONObject(manager.getBridgeStatuses()))
        send("performance", timing, perf, null)
    }

    private fun parse(data: String): JSONObject? {
        return try {
            JSONObject(data)
        } catch (e: JSONException) {
            ErrorReporter.report(e)
            null
        }
    }
}
