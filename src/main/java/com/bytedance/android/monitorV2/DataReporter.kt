/*
 * Routes hybrid monitoring data to reporting. Queued MonitorEvents and CustomInfo records run on
 * one background thread. Each gets a bid: an explicit query parameter or regex rules give
 * regex_bid, then a priority pick is made among jsb, regex and config bids. The record is checked
 * against that bid's sampling config and, when sampled, built into a JSON payload with bid_info
 * and a per-bid debugLog for the DedupChecker. A separate synchronous path wraps an already built
 * payload under "extra" and sends it to a WebViewMonitor or ApmAgent, then to validation and the
 * report interceptor.
 */
package com.bytedance.android.monitorV2

import android.text.TextUtils
import com.bytedance.android.monitorV2.base.MonitorEvent
import com.bytedance.android.monitorV2.constant.MonitorConstants
import com.bytedance.android.monitorV2.dedupcheck.DedupChecker
import com.bytedance.android.monitorV2.entity.BaseMonitorInfo
import com.bytedance.android.monitorV2.entity.CustomInfo
import com.bytedance.android.monitorV2.hybridSetting.entity.BidInfo
import com.bytedance.android.monitorV2.logger.MonitorLogger
import com.bytedance.android.monitorV2.util.ErrorReporter
import com.bytedance.android.monitorV2.util.JsonUtils
import com.bytedance.android.monitorV2.util.SampleUtils
import com.bytedance.android.monitorV2.util.UrlUtils
import com.bytedance.android.monitorV2.webview.WebViewMonitor
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

object DataReporter {

    private const val TAG = "DataReporter"

    private const val IS_ENABLED = true

    /**
     * Service name passed to every sink in report(): WebViewMonitor.sendReport, ApmAgent and the
     * report interceptor.
     */
    val SERVICE_NAME = "bd_hybrid_monitor_service_all_in_one"

    /**
     * Final destination of both queued paths; reportNormalData and reportCustomData hand their
     * finished payloads to it through forwardToDedupChecker.
     */
    private val dedupChecker = DedupChecker()

    /**
     * One worker thread, so the submit methods return at once and queued records are built one
     * after another in submission order; each task catches Throwable itself, so one failing record
     * does not stop later ones.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Running counts keyed by resolved bid name, written as debugLog.inc_id; entries are created
     * on first use and never reset here.
     */
    private val counters = ConcurrentHashMap<String, AtomicLong>()

    /**
     * A MonitorEvent always resolves through its fallbackSource map, while a CustomInfo keeps its
     * own bid when non-empty. Example: a CustomInfo with an empty bid and fallbackSource
     * {regex_bid: "a", config_bid: "b"} resolves to "a"; any other type gives "".
     */
    private fun resolveBid(reportInfo: Any?): String {
        if (reportInfo is MonitorEvent) {
            return bidFromMap(reportInfo.fallbackSource)
        } else if (reportInfo is CustomInfo) {
            return if (!TextUtils.isEmpty(reportInfo.bid)) {
                reportInfo.bid
            } else bidFromMap(reportInfo.fallbackSource)
        } else {
            return ""
        }
    }

    // JSB → Regex → Config
    private fun bidFromMap(map: Map<String, Any>?): String {
        // A null map, or one whose three keys are absent, non-String or blank, resolves to an
        // empty string.
        if (map == null) return ""
        for (key in listOf("jsb_bid", "regex_bid", "config_bid")) {
            val v = map[key]
            // Non-String values are skipped rather than converted, so the next key in the order is
            // tried.
            if (v is String && v.isNotBlank()) {
                MonitorLogger.i(TAG, "use $key: $v")
                return v
            }
        }
        return ""
    }

    /**
     * Returns the sampling config from the current hybrid settings; it may be null, and both
     * report*Data callers dereference it with !!.
     */
    private fun getBidConfig(bid: String): BidInfo.BidConfig? {
        return HybridMultiMonitor.getInstance().hybridSettingManager.getBidInfo().get(bid)
    }

    /**
     * MonitorEvents are judged by container type, with "web" and "lynx" having their own rules and
     * every other container the default rule; CustomInfo goes through isSampledCustom, which does
     * not use bidConfig; any other type is never sampled.
     */
    private fun isSampled(reportInfo: Any?, bidConfig: BidInfo.BidConfig): Boolean {
        if (reportInfo is MonitorEvent) {
            return when (reportInfo.containerType) {
                "web" -> SampleUtils.isSampledWeb(reportInfo.eventType, bidConfig)
                "lynx" -> SampleUtils.isSampledLynx(reportInfo.eventType, bidConfig)
                else -> SampleUtils.isSampledDefault(reportInfo.eventType, bidConfig)
            }
        } else if (reportInfo is CustomInfo) {
            return isSampledCustom(reportInfo)
        } else {
            return false
        }
    }

    /**
     * Two stages: an explicit bd_hybrid_monitor_bid query parameter wins, otherwise the configured
     * regex rules are tried. Example: "page?a=1&bd_hybrid_monitor_bid=shop&b=2" yields "shop". A
     * null or blank URL returns "" without consulting the rules.
     */
    private fun findRegexBid(url: String?): String {
        var bid = ""
        if (url.isNullOrBlank()) return bid
        val pattern = Pattern.compile("[?&]bd_hybrid_monitor_bid=([^&#]+)")
        val matcher = pattern.matcher(url)
        if (matcher.find()) {
            // The group stops at the next & or #, and trim drops spaces and control characters; a
            // value that trims to empty falls through to the regex rules.
            bid = matcher.group(1).trim { it <= ' ' }
        }
        if (TextUtils.isEmpty(bid)) {
            // No bid in the url query, fall back to the configured regex rules
            bid = RegexBidMatcher.instance.match(
                url,
                HybridMultiMonitor.getInstance().hybridSettingManager.regexConfig
            )
        }
        MonitorLogger.i(TAG, "regexMatcher: $bid")
        return bid
    }

    /**
     * Reads setting_bid from a payload laid out as the report*Data methods build it: non-custom
     * events keep it under nativeBase.bid_info, custom ones directly under bid_info. A missing
     * path raises JSONException, which is reported and leaves the result empty.
     */
    private fun getSettingBid(eventType: String, reportInfo: JSONObject): String {
        var settingBid = ""
        if (eventType != "custom") {
            try {
                settingBid = reportInfo.getJSONObject("nativeBase")
                    .getJSONObject("bid_info").getString("setting_bid")
            } catch (e: JSONException) {
                ErrorReporter.report(e)
            }
        } else {
            try {
                settingBid = reportInfo.getJSONObject("bid_info").getString("setting_bid")
            } catch (e: JSONException) {
                ErrorReporter.report(e)
            }
        }

        return settingBid
    }

    /**
     * Creates a zero counter on a bid's first use and returns the same AtomicLong afterwards, so
     * incrementAndGet yields 1, 2, 3 for that bid.
     */
    private fun counterFor(bidLabel: String): AtomicLong {
        return counters.getOrPut(bidLabel) { AtomicLong() }
    }

    /**
     * Records the setting bid for this event type in SampleStats before anything is sent.
     */
    private fun reportSettingBid(eventType: String, jsonObj: JSONObject) {
        SampleStats.instance.recordSettingBid(eventType, getSettingBid(eventType, jsonObj))
    }

    /**
     * Caps log text at 500 characters; a 1200-character payload logs only its first 500.
     */
    private fun truncate(s: String): String = if (s.length > 500) s.substring(0, 500) else s

    /**
     * jsbPerf and custom events are left out of the per-report log line in report().
     */
    private fun isExemptEvent(eventType: String): Boolean {
        return eventType == "jsbPerf" || eventType == "custom"
    }

    /**
     * Synchronous path for a built payload: wrapped as {"extra": jsonObj}, sent to the given
     * WebViewMonitor or, without one, to ApmAgent, then to the optional validation report and the
     * report interceptor. Any null argument drops the call silently.
     */
    fun report(
        monitor: WebViewMonitor?,
        jsonObj: JSONObject?,
        eventType: String?,
        containerType: String?
    ) {
        if (jsonObj == null || eventType == null || containerType == null) {
            return
        }
        val finalObj = JSONObject()
        JsonUtils.put(finalObj, "extra", jsonObj)
        // Runs before the try block, so it sits outside that block's catch.
        reportSettingBid(eventType, jsonObj)
        try {

            if (monitor != null) {
                MonitorLogger.i(TAG, "use another $monitor")
                monitor.sendReport(SERVICE_NAME, 0, null, finalObj)
            } else {
                sendToApm(SERVICE_NAME, eventType, containerType, finalObj)
            }

            // The setting bid is read again from the original jsonObj, not from the wrapped
            // finalObj.
            sendValidation(
                eventType,
                getSettingBid(eventType, jsonObj),
                containerType,
                finalObj
            )
            HybridMultiMonitor.getInstance().notifyReportInterceptor(
                SERVICE_NAME,
                eventType,
                containerType,
                finalObj
            )
            if (!isExemptEvent(eventType)) {
                MonitorLogger.i(
                    TAG, String.format(
                        "report: event:%s container:%s data:%s",
                        eventType,
                        containerType,
                        truncate(finalObj.toString())
                    )
                )
            }
        } catch (e: Throwable) {
            // A throw from any step is reported here; the steps after it are skipped and the
            // caller sees no exception.
            ErrorReporter.report(e)
        }
    }



    /**
     * Only service and extra reach ApmAgent.monitorEvent; the two middle arguments are passed as
     * null.
     */
    private fun sendToApm(
        service: String?, eventType: String?,
        containerType: String?, extra: JSONObject?
    ) {
        com.bytedance.apm.ApmAgent.monitorEvent(service, null, null, extra)
    }

    private fun forwardToDedupChecker(monitor: WebViewMonitor?, finalObj: JSONObject, eventType: String?, containerType: String?) {
        dedupChecker.report(monitor, finalObj, eventType, containerType)
    }

    private fun sendValidation(
        eventType: String,
        settingBid: String,
        containerType: String,
        extra: JSONObject?
    ) {
        // Validation runs only when the monitor_validation_switch constant is true, with false as
        // the default.
        if (MonitorConstants.getBoolean("monitor_validation_switch", false)) {
            ValidationReporter.instance.report(
                eventType,
                settingBid,
                containerType,
                extra
            )
        }
    }

    /**
     * Queues the event on the worker thread and returns at once; no WebViewMonitor is passed on.
     */
    fun submitNormalData( event: MonitorEvent?) {
        executor.submit { reportNormalData(event, null) }
    }

    /**
     * Same as submitNormalData, but the monitor is carried through to the DedupChecker.
     */
    fun submitNormalDataWithWebview( event: MonitorEvent?, monitor: WebViewMonitor?) {
        executor.submit { reportNormalData(event, monitor) }
    }

    /**
     * Stores the regex bid, resolves the bid name and its config, records stats, drops unsampled
     * events, then builds a payload from the event's non-null parts plus bid_info and a debugLog.
     * Every failure, including a null event or a bid with no config, ends in ErrorReporter.
     */
    private fun reportNormalData(event: MonitorEvent?, monitor: WebViewMonitor?) {
        try {
            if (event == null) {
                throw NullPointerException("data should not be null")
            } else {
                MonitorLogger.i(TAG, "reportNormalData: ${event.containerType}, ${event.eventType}")
                // A nativeBase that is null or not a BaseMonitorInfo throws here, and the event
                // goes to ErrorReporter.
                val monitorInfo = event.nativeBase as BaseMonitorInfo
                val regexBid = findRegexBid(monitorInfo.url)
                // Stored before resolveBid runs, because bidFromMap reads "regex_bid" as its
                // second choice.
                event.putField("regex_bid", regexBid)


                val bidName = resolveBid(event)
                // A bid with no config throws NullPointerException here, caught at the end of this
                // method.
                val bidConfig = getBidConfig(bidName)!!
                val jsonObj = JSONObject()
                val sampled = isSampled(event, bidConfig)

                // Seen and per-event stats are recorded before the sampling check, so dropped
                // events count too; recordSampled counts only those that pass.
                SampleStats.instance.recordBidSeen(event.eventType, bidConfig.bid)
                SampleStats.instance.recordEvent(event, bidName, sampled)

                // Sampling Judgement
                if (!sampled) {
                    return
                }

                SampleStats.instance.recordSampled(event.eventType, bidConfig.bid)
                val finalObj = JSONObject()
                JsonUtils.put(finalObj, "event_type", event.eventType)

                val nativeBase = event.nativeBase

                if (nativeBase != null) {
                    val nativeBaseJson = nativeBase.toJson()
                    JsonUtils.put(finalObj, "nativeBase", nativeBaseJson)
                    JsonUtils.put(nativeBaseJson, "bid_info", jsonObj)

                    // bid is the resolved name and setting_bid the bid of the config that lookup
                    // returned; getSettingBid later reads the latter back.
                    JsonUtils.put(jsonObj, "bid", bidName)
                    JsonUtils.put(jsonObj, "setting_bid", bidConfig.bid)
                    JsonUtils.put(jsonObj, "hit_sample", bidConfig.hitSample)
                    JsonUtils.put(jsonObj, "setting_id", bidConfig.settingId)
                }

                val nativeInfo = event.nativeInfo

                if (nativeInfo != null) {
                    JsonUtils.put(finalObj, "nativeInfo", nativeInfo.toJson())

                }

                val jsInfo = event.jsInfo

                if (jsInfo != null) {
                    JsonUtils.put(finalObj, "jsInfo", jsInfo)

                }

                val jsBase = event.jsBase

                if (jsBase != null) {
                    JsonUtils.put(finalObj, "jsBase", jsBase)

                }

                val containerBase = event.containerBase

                if (containerBase != null) {
                    JsonUtils.put(finalObj, "containerBase", containerBase.toJson())

                }

                val containerInfo = event.containerInfo

                if (containerInfo != null) {
                    JsonUtils.put(finalObj, "containerInfo", containerInfo.toJson())

                }
                // Counters are keyed by resolved bid name, so normal and custom records with the
                // same bid share one sequence; uuid tells payloads apart while inc_id orders those
                // of one bid.
                val counter = counterFor(bidName)
                val debugObj = JSONObject()
                JsonUtils.put(debugObj, "uuid", UUID.randomUUID().toString())
                JsonUtils.put(debugObj, "inc_id", counter.incrementAndGet())
                JsonUtils.put(finalObj, "debugLog", debugObj)

                forwardToDedupChecker(monitor, finalObj, event.eventType, event.containerType)
            }
        } catch (th: Throwable) {
            ErrorReporter.report(th)
        }
    }

    /**
     * Unlike the normal path, the catch lives in the task, because reportCustomData lets most of
     * its exceptions propagate.
     */
    fun submitCustomData(reportInfo: CustomInfo?) {
        executor.submit {
            try {
                reportCustomData(reportInfo)
            } catch (th: Throwable) {
                ErrorReporter.report(th)
            }
        }
    }

    /**
     * Follows reportNormalData's flow for CustomInfo, but writes the resolved bid back into
     * reportInfo.bid before sampling, since isSampledCustom reads the bid from the record. The
     * payload is flat: bid_info, client_* blocks, base objects, url with host and path, ev_type,
     * extraFields and debugLog.
     */
    private fun reportCustomData(reportInfo: CustomInfo?) {
        MonitorLogger.i(TAG, "monitorCustom: " + reportInfo)

        // A null record is logged and then ignored.
        if (reportInfo == null) return
        val regexBid = findRegexBid(reportInfo.url)
        reportInfo.putField("regex_bid", regexBid)
        val bid = resolveBid(reportInfo)

        reportInfo.bid = bid
        // With no config for the bid, this throws; submitCustomData reports the failure.
        val bidConfig = getBidConfig(bid)!!
        val jsonObj = JSONObject()
        // Counted as seen before sampling, so unsampled custom records are included.
        SampleStats.instance.recordBidSeen("custom", bidConfig.bid)
        if (!isSampled(reportInfo, bidConfig)) return
            SampleStats.instance.recordSampled("custom", bidConfig.bid)

        MonitorLogger.i(
            TAG, String.format(
                "do report bid: %s, event: %s",
                reportInfo.bid, reportInfo.eventName
            )
        )

        val finalObj = JSONObject()
        JsonUtils.put(finalObj, "bid_info", jsonObj)

            JsonUtils.put(jsonObj, "bid", bid)
            JsonUtils.put(jsonObj, "setting_bid", bidConfig.bid)
            JsonUtils.put(
                jsonObj,
                "hit_sample",
                bidConfig.hitSample
            )
            JsonUtils.put(
                jsonObj,
                "setting_id",
                bidConfig.settingId
            )
        // can_sample is the record's own level, the same value isSampledByLevel uses as the last
        // sampling fallback.
        JsonUtils.put(jsonObj, "can_sample", reportInfo.canSample)

        if (reportInfo.clientCategory != null) {
            JsonUtils.put(finalObj, "client_category", reportInfo.clientCategory)
        }
        if (reportInfo.clientMetric != null) {
            JsonUtils.put(finalObj, "client_metric", reportInfo.clientMetric)
        }
        if (reportInfo.clientExtra != null) {
            // event_name and sdk_version are put into clientExtra before it is attached as
            // client_extra.
            JsonUtils.put(reportInfo.clientExtra, "event_name", reportInfo.eventName)
            JsonUtils.put(reportInfo.clientExtra, "sdk_version", "1.5.1")
            JsonUtils.put(finalObj, "client_extra", reportInfo.clientExtra)
        }
        if (reportInfo.clientTiming != null) {
            JsonUtils.put(finalObj, "client_timing", reportInfo.clientTiming)
        }
        if (reportInfo.getNativeBase() != null) {
            JsonUtils.put(finalObj, "nativeBase", reportInfo.getNativeBase())
        }
        if (reportInfo.containerBase != null) {
            JsonUtils.put(finalObj, "containerBase", reportInfo.containerBase)
        }
        if (reportInfo.jsBase != null) {
            JsonUtils.put(finalObj, "jsBase", reportInfo.jsBase)
        }
        val url = reportInfo.url
        // url is put even when null; host and path are added only for a non-null url.
        JsonUtils.put(finalObj, "url", url)
        if (url != null) {
            JsonUtils.put(finalObj, "host", UrlUtils.getHost(url))
            JsonUtils.put(finalObj, "path", UrlUtils.getPath(url))
        }
        JsonUtils.put(finalObj, "ev_type", "custom")
        JsonUtils.putAll(finalObj, reportInfo.extraFields)

        if (!TextUtils.isEmpty(reportInfo.virtualAid)) {
            JsonUtils.put(finalObj, "virtual_aid", reportInfo.virtualAid)
        }
        val counter = counterFor(bid)
        val debugObj = JSONObject()
        JsonUtils.put(debugObj, "uuid", UUID.randomUUID().toString())
        JsonUtils.put(debugObj, "inc_id", counter.incrementAndGet())
        JsonUtils.put(finalObj, "debugLog", debugObj)

        try {
            // Forwarded with event type "custom" and an empty container type; a failure here is
            // logged as an error as well as reported.
            forwardToDedupChecker(reportInfo.webViewMonitor, finalObj, "custom", "")
        } catch (th: Throwable) {
            ErrorReporter.report(th)
            MonitorLogger.e(TAG, "monitorCustom error: " + th.message)
        }
    }

    /**
     * Three-level fallback: a bid-and-event rule, then an event-only rule, then the bid's
     * canSample level. A result of 1 counts as a hit and 0 as a miss; any other value means no
     * rule and moves on. Example: sampleResult 2 then eventSampleResult 0 gives false. An empty
     * event name is never sampled.
     */
    private fun isSampledCustom(reportInfo: CustomInfo): Boolean {
        val bid = reportInfo.bid
        val eventName = reportInfo.eventName
        if (TextUtils.isEmpty(eventName)) {
            return false
        }
        var res = false
        if (SampleUtils.sampleResult(bid, eventName) == 1) {
            MonitorLogger.i(
                TAG,
                String.format("bid: %s, event: %s, sample hit", bid, eventName)
            )
            res = true
        } else if (SampleUtils.sampleResult(bid, eventName) == 0) {
            MonitorLogger.i(
                TAG,
                String.format("bid: %s, event: %s, sample not hit", bid, eventName)
            )
        } else {
            MonitorLogger.i(
                TAG,
                String.format("bid: %s, event: %s, sample not found, checking all...", bid, eventName)
            )
            res = isSampledByEvent(reportInfo)
        }
        return res
    }

    /**
     * Second level: the event name alone decides, with the same 1, 0 and fallthrough meaning as in
     * isSampledCustom.
     */
    private fun isSampledByEvent(reportInfo: CustomInfo): Boolean {
        var res = false
        val eventName: String = reportInfo.eventName
        val eventSampleResult: Int = SampleUtils.eventSampleResult(eventName)
        if (eventSampleResult == 1) {
            MonitorLogger.i(
                TAG,
                String.format("event: %s, sample hit", eventName)
            )
            res = true
        } else if (SampleUtils.eventSampleResult(eventName) == 0) {
            MonitorLogger.i(
                TAG,
                String.format("event: %s, sample not hit", eventName)
            )
        } else {
            MonitorLogger.i(
                TAG,
                String.format("event: %s, sample not found, checking canSample level...", eventName)
            )
            res = isSampledByLevel(reportInfo)
        }
        return res
    }

    /**
     * Last level: the bid's config and the record's canSample decide; a bid with no config is not
     * sampled.
     */
    private fun isSampledByLevel(reportInfo: CustomInfo): Boolean {
        var res = false
        val bidInfo: BidInfo =
            HybridMultiMonitor.getInstance().hybridSettingManager.getBidInfo()
        val bidConfig: BidInfo.BidConfig? = bidInfo.get(reportInfo.bid)
        if (bidConfig != null) {
            res = SampleUtils.isSampledByLevel(bidConfig, reportInfo.canSample)
        }
        return res
    }
}
