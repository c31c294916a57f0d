/*
 * Tracks one WebView's monitoring lifecycle and sends its page events into per-page PageSession
 * objects. The WebView calls in through the WebViewCallbacks methods: onViewCreated, URL loads,
 * page start and finish, errors, bridge info and destroy. onPageStart replaces pageSession, and
 * almost every report is dropped while pageSession is null. Lifecycle states and their times are
 * kept in stateTimestamps, URL load times in urlLoadTimes, and buildTimingJson reads both. Detach
 * or destroy runs finishMonitoring once; it pulls the latest data from the page script, runs blank
 * detection and flushes the session.
 */
package com.bytedance.android.monitorV2.webview

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.MonitorReporter
import com.bytedance.android.monitorV2.entity.BaseInfo
import com.bytedance.android.monitorV2.entity.CustomInfo
import com.bytedance.android.monitorV2.entity.FallbackInfo
import com.bytedance.android.monitorV2.entity.FetchError
import com.bytedance.android.monitorV2.entity.JsbError
import com.bytedance.android.monitorV2.entity.JsbInfo
import com.bytedance.android.monitorV2.entity.StandardInfo
import com.bytedance.android.monitorV2.hybridSetting.entity.SwitchConfig
import com.bytedance.android.monitorV2.logger.MonitorLogger
import com.bytedance.android.monitorV2.standard.ContainerError
import com.bytedance.android.monitorV2.standard.MonitorRegistry
import com.bytedance.android.monitorV2.util.ErrorReporter
import com.bytedance.android.monitorV2.util.JsonUtils
import com.bytedance.android.monitorV2.webview.base.WebViewCallbacks
import com.bytedance.android.monitorV2.webview.ttweb.TtWebChecker
import com.bytedance.webx.blankdetect.BlankDetector
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap

class WebViewDataManager(
    webViewRef: WeakReference<WebView>,
    callback: WebViewMonitorOptions.ListenerHolder?
) : WebViewCallbacks {
    /**
     * Log tag used for every MonitorLogger call in this class.
     */
    private val tag: String = "WebViewDataManager"
    /**
     * Held weakly so the monitor does not keep the WebView alive; every use goes through the
     * webView getter or get(), and each use handles null.
     */
    private var webViewRef: WeakReference<WebView>
    var callback: WebViewMonitorOptions.ListenerHolder?
    var switchConfig: SwitchConfig
    /**
     * The session for the page now loading or loaded; replaced on each onPageStart and set to null
     * for about:blank, so reports that arrive in that window are dropped.
     */
    var pageSession: PageSession? = null
        private set
    /**
     * Keeps only the latest time per state, so a second attach overwrites the first attach_ts.
     */
    private val stateTimestamps: HashMap<LifecycleState, LifecycleTimestamp> = HashMap()
    /**
     * Counts onUrlLoad calls; a value above 1 marks the container as reused in the timing JSON.
     */
    private var loadCount = 0
    /**
     * Maps a URL to the time loadUrl was called for it; onPageStart takes the entry out and uses
     * it as the page's start time.
     */
    private val urlLoadTimes: HashMap<String, Long> = HashMap()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Latest recorded lifecycle state; isDestroyed compares its ordinal, and null counts as
     * CREATED.
     */
    var state: LifecycleState? = null
    private var attachListener: WebViewAttachListener? = null
    /**
     * Set once by finishMonitoring and never cleared, so detach and destroy flush at most once in
     * all.
     */
    private var finished = false

    private fun markAttached() {
        recordState(LifecycleState.ATTACHED)
    }

    /**
     * Detaching from the window is treated as the end of monitoring, so finishMonitoring runs here
     * and not only in onDestroy.
     */
    private fun markDetached() {
        recordState(LifecycleState.DETACHED)
        finishMonitoring()
    }

    /**
     * Resolves the weak reference on each access and logs when the WebView has already been
     * collected; callers must null-check.
     */
    val webView: WebView?
        get() {
            val webview = webViewRef.get()
            if (webview == null) {
                MonitorLogger.e(tag, "get webView from weakRef: null")
            }
            return webview
        }

    /**
     * 记录生命周期状态并记录时间戳
     * @param state 要记录的生命周期状态
     */
    private fun recordState(state: LifecycleState) {
        this.state = state
        stateTimestamps[state] = LifecycleTimestamp(System.currentTimeMillis())
    }

    /**
     * Must stay above the webVersion initializer: Kotlin runs initializers in text order, and
     * parseWebVersion reads webViewRef.
     */
    init {
        this.webViewRef = webViewRef
        this.callback = callback
        val hybridSetting = HybridMultiMonitor.getInstance().hybridSettingManager
        switchConfig = hybridSetting.switch
    }

    /**
     * Records CREATED, hooks attach and detach events through one reused listener, then exposes
     * the JS bridge. A non-null attachListener later tells onWindowAttached that this path already
     * ran.
     */
    override fun onViewCreated() {
        recordState(LifecycleState.CREATED)
        val webView = webView
        if (webView != null) {
            if (attachListener == null) {
                attachListener = WebViewAttachListener()
            }
            attachListener?.addListener(webView)
        }
        registerJsBridge()
    }
    override fun onProgressChanged(progress: Int) {
        val webView = webView
        // JavaScript is switched on at every progress step, because the monitoring script and the
        // bridge cannot run without it.
        if (webView != null && !webView.getSettings()
                .getJavaScriptEnabled()
        ) {
            webView.getSettings().setJavaScriptEnabled(true)
        }
        if (pageSession != null) {
            pageSession!!.onProgressChanged(progress)
        }
    }

    /**
     * Only a fallback for when onViewCreated never ran: with no attach listener, attaching is the
     * first sign of the view, so the bridge is registered and ATTACHED recorded here.
     */
    override fun onWindowAttached() {
        if (attachListener == null) {
            MonitorLogger.e(tag, "handleViewCreated not work, onAttachedToWindow invoked")
            registerJsBridge()
            markAttached()
        }
    }

    /**
     * Records the load time for onPageStart, and sends a url_load event tagged with the container
     * name of the first registered monitor id, if there is one.
     */
    override fun onUrlLoad(url: String) {
        ++loadCount
        urlLoadTimes[url] = System.currentTimeMillis()
        val isBlankPage = isBlankPage(url)
        // Leaving a real page for a blank one ends that page, so its latest data and blank state
        // are collected before the new load.
        if (isBlankPage) {
            evaluateReportScript(false, 30L)
            checkBlankScreen()
        }
        val param: MutableMap<String, String> = LinkedHashMap()
        param["engine_type"] = "web"
        param["url"] = url
        val webView = webViewRef.get()
        if (webView != null) {
            val ids = MonitorRegistry.findMonitorIds(webView)
            if (!ids.isNullOrEmpty()) {
                val metric = MonitorRegistry.getMetrics(ids[0])
                val containerName = metric["container_name"]
                if (containerName != null) {
                    param["container_name"] = containerName as String
                }
            }
        }
        MonitorReporter.report(null, "url_load", param)
    }

    private fun isBlankPage(url: String?): Boolean {
        var blankPage = false
        if (TextUtils.isEmpty(url) || "about:blank" == url) {
            val oldUrl = if (pageSession == null) null else pageSession!!.url
            if (!TextUtils.isEmpty(oldUrl) && "about:blank" != oldUrl) {
                blankPage = true
            }
        }
        return blankPage
    }

    private val isContainerReused: Boolean
        get() = loadCount > 1

    /**
     * True for DESTROYED and for any LifecycleState constant declared after it, so the enum order
     * matters.
     */
    private val isDestroyed: Boolean
        get() = (state ?: LifecycleState.CREATED).ordinal >= LifecycleState.DESTROYED.ordinal

    /**
     * Flushes the old session first. A second start for the same URL whose session has not
     * finished is reported as repeat_page_start, and the current session is kept.
     */
    override fun onPageStart(url: String) {
        if (pageSession != null) {
            pageSession!!.flush()
            if (TextUtils.equals(url, pageSession!!.url) && !pageSession!!.isFinished()) {
                val map: MutableMap<String, String> = HashMap()
                map["repeat_page_start_url"] = url
                MonitorReporter.report(null, "repeat_page_start", map, null)
                return
            }
        }
        // about:blank gets no session, so events until the next real page start are not recorded.
        if ("about:blank" == url) {
            pageSession = null
        } else {
            pageSession = PageSession(this, url)
            // If loadUrl was called for this URL, the session starts from that earlier time and is
            // marked as loaded by URL; otherwise it starts now.
            val loadTime = urlLoadTimes[url]
            if (loadTime != null) {
                pageSession!!.setFromLoadUrl(true)
                pageSession!!.setLoadStartTime(loadTime)
                // The entry is removed so a later navigation to the same URL without loadUrl is
                // not timed from the old load.
                if (urlLoadTimes.remove(url) == null) {
                    pageSession!!.setLoadStartTime(System.currentTimeMillis())
                }
            } else {
                pageSession!!.setLoadStartTime(System.currentTimeMillis())
            }
            pageSession!!.onPageStarted()
        }
    }

    override fun onPageFinish(url: String) {
        if (pageSession != null) {
            pageSession!!.onPageFinished()
        }
    }

    /**
     * finishMonitoring must run before DESTROYED is recorded, because checkBlankScreen returns
     * early once isDestroyed is true and the final blank check would be skipped.
     */
    override fun onDestroy() {
        finishMonitoring()
        recordState(LifecycleState.DESTROYED)
        val webView = webView
        if (webView != null) {
            attachListener?.removeListener(webView)
        }
    }

    /**
     * Same data collection as a blank-page navigation, but without ending monitoring.
     */
    override fun onAutoCheck() {
        checkBlankScreen()
        evaluateReportScript(false, 30L)
    }

    /**
     * Only the "perf" event type is handled; other types are ignored.
     */
    fun onJsonEvent(data: String, eventType: String) {
        when (eventType) {
            "perf" -> if (pageSession != null) {
                pageSession!!.reportPerf(data)
            }
        }
    }

    override fun addContext(key: String, value: String) {
        if (pageSession != null) {
            pageSession!!.addContext(key, value)
        }
    }

    /**
     * Reports a nativeError with code -10000 for the killed render process, but not when the
     * WebView has no URL.
     */
    override fun onRenderProcessGone(detail: RenderProcessGoneDetail) {
        val webView = webView
        if (webView != null) {
            //render process gone
            val url = webView.url
            if (TextUtils.isEmpty(url)) {
                return
            }
            var errorMsg: String? = null
            // didCrash needs API 26, so on older devices error_msg stays null and no cause is
            // given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                errorMsg = "cause by " +
                        (if (detail.didCrash()) "crash" else "system")
            }

            //如果 renderProcessGone 在 onPageStart 之前回调过来，pageSession 会为空
            val jsonObject = JSONObject()
            JsonUtils.safePut(jsonObject, "event_type", "nativeError")
            JsonUtils.safePut(jsonObject, "error_code", -10000)
            JsonUtils.safePut(jsonObject, "error_msg", errorMsg)
            JsonUtils.safePut(jsonObject, "scene", "web_process_terminate")
            JsonUtils.safePut(jsonObject, "error_url", url)
            // A session is created from the WebView's URL when the crash comes before onPageStart,
            // so the error is not lost.
            if (pageSession == null) {
                pageSession = PageSession(this, url)
            }
            if (pageSession != null) {
                pageSession!!.reportEvent("nativeError", jsonObject, null)
            }
            MonitorLogger.debug(tag, "handleRenderProcessGone: ")
        }
    }

    /**
     * Sends resource loading status as a custom event; like every custom report it is dropped
     * while pageSession is null.
     */
    override fun reportResource(
        resStatus: String,
        resType: String,
        resUrl: String,
        resVersion: String
    ) {
        val jsonObject = JSONObject()
        JsonUtils.safePut(jsonObject, "res_status", resStatus)
        JsonUtils.safePut(jsonObject, "res_type", resType)
        JsonUtils.safePut(jsonObject, "res_url", resUrl)
        JsonUtils.safePut(jsonObject, "container", "web")
        JsonUtils.safePut(jsonObject, "res_version", resVersion)
        val extra = JSONObject()
        val builder = CustomInfo.CustomInfoBuilder("bd_monitor_get_resource")
        val info: CustomInfo = builder.setUrl("").setCategory(jsonObject)
            .setMetric(null).setTiming(null).setExtra(extra)
            .setSampleLevel(0).build()
        reportCustomInfo(info)
    }

    /**
     * The entity writes its own fields into the JSON; it is dropped when there is no page session.
     */
    override fun reportFetchError(info: FetchError) {
        val json = JSONObject()
        info.writeTo(json)
        if (pageSession != null) {
            pageSession!!.reportEvent("fetchError", json, null)
        }
        MonitorLogger.debug(tag, "handleFetchError: ")
    }

    /**
     * scene tells a main-document failure ("main_frame") from a subresource one
     * ("child_resource").
     */
    override fun reportRequestError(
        url: String,
        isMainFrame: Boolean,
        errorCode: Int,
        message: String,
        httpStatus: Int
    ) {
        val jsonObject = JSONObject()
        JsonUtils.safePut(jsonObject, "event_type", "nativeError")
        JsonUtils.safePut(jsonObject, "error_code", errorCode)
        JsonUtils.safePut(jsonObject, "error_msg", message)
        JsonUtils.safePut(
            jsonObject,
            "scene",
            (if (isMainFrame) "main_frame" else "child_resource")
        )
        JsonUtils.safePut(jsonObject, "error_url", url)
        JsonUtils.safePut(jsonObject, "http_status", httpStatus)
        if (pageSession != null) {
            pageSession!!.reportEvent("nativeError", jsonObject, null)
        }
        MonitorLogger.debug(tag, "handleRequestError: ")
    }

    /**
     * Copies the bridge call timings into a jsbPerf event; cost_time is taken as given and not
     * worked out from the timestamps.
     */
    override fun reportJsbInfo(info: JsbInfo) {
        val jsonObject = JSONObject()
        JsonUtils.safePut(jsonObject, "event_type", "jsbPerf")
        JsonUtils.safePut(jsonObject, "bridge_name", info.bridgeName)
        JsonUtils.safePut(jsonObject, "status_code", info.statusCode)
        JsonUtils.safePut(jsonObject, "status_description", info.statusDescription)
        JsonUtils.safePut(jsonObject, "protocol_version", info.protocolVersion)
        JsonUtils.safePut(jsonObject, "cost_time", info.costTime)
        JsonUtils.safePut(jsonObject, "invoke_ts", info.invokeTs)
        JsonUtils.safePut(jsonObject, "callback_ts", info.callbackTs)
        JsonUtils.safePut(jsonObject, "fireEvent_ts", info.fireEventTs)
        if (pageSession != null) {
            pageSession!!.reportEvent("jsbPerf", jsonObject, null)
        }
        MonitorLogger.debug(tag, "handleJSBInfo: ")
    }

    override fun reportJsbError(info: JsbError) {
        val jsonObject = JSONObject()
        JsonUtils.safePut(jsonObject, "event_type", "jsbError")
        JsonUtils.safePut(jsonObject, "bridge_name", info.bridgeName)
        JsonUtils.safePut(jsonObject, "error_activity", info.errorActivity)
        JsonUtils.safePut(jsonObject, "error_code", info.errorCode)
        JsonUtils.safePut(jsonObject, "error_message", info.errorMessage)
        JsonUtils.safePut(jsonObject, "js_type", info.jsType)
        JsonUtils.safePut(jsonObject, "error_url", info.url)
        JsonUtils.safePut(jsonObject, "is_sync", info.isSync)
        if (pageSession != null) {
            pageSession!!.reportEvent("jsbError", jsonObject, null)
        }
        MonitorLogger.debug(tag, "handleJSBError: ")
    }

    override fun reportCustomInfo(info: CustomInfo) {
        if (pageSession != null) {
            pageSession!!.reportCustom(info)
        }
    }

    /**
     * The base argument is not used; only the error's own monitor entity is sent.
     */
    override fun reportContainerError(base: BaseInfo, error: ContainerError) {
        if (pageSession != null) {
            pageSession!!.reportEvent("containerError", null, error.toMonitorEntity())
        }
    }

    /**
     * A later status for the same bridge name overwrites the earlier one; null names are ignored.
     */
    override fun recordBridgeStatus(name: String?, status: Int) {
        if (name != null) {
            bridgeStatuses[name] = status
        }
    }

    /**
     * Sends a fallback as the bd_monitor_fallback_page custom event, with empty URL and extra, and
     * sample level 0.
     */
    override fun reportFallback(fallbackInfo: FallbackInfo) {
        val information = JSONObject()
        JsonUtils.safePut(information, "source_container", fallbackInfo.sourceContainer)
        JsonUtils.safePut(information, "source_url", fallbackInfo.sourceUrl)
        JsonUtils.safePut(information, "fallback_type", fallbackInfo.fallbackType)
        JsonUtils.safePut(information, "target_container", fallbackInfo.targetContainer)
        JsonUtils.safePut(information, "target_url", fallbackInfo.targetUrl)
        val extra = JSONObject()
        val builder = CustomInfo.CustomInfoBuilder("bd_monitor_fallback_page")
        val info: CustomInfo = builder.setUrl("").setCategory(information)
            .setMetric(null).setTiming(null).setExtra(extra)
            .setSampleLevel(0).build()
        reportCustomInfo(info)
    }

    override fun reportEvent(action: String, jsonObject: JSONObject) {
        if (pageSession != null) {
            pageSession!!.reportEvent(action, jsonObject, null)
        }
    }

    fun isTtWeb(): Boolean {
        val webView = webView
        return webView != null && TtWebChecker.isTtWebView(webView)
    }

    /**
     * Only "report_blank_detect" triggers work; other request types are ignored.
     */
    override fun onReportRequest(reportType: String) {
        if ("report_blank_detect" == reportType) {
            checkBlankScreen()
        }
    }

    /**
     * close container, send all data
     */
    private fun finishMonitoring() {
        if (finished) {
            return
        }
        finished = true
        evaluateReportScript(true, 30L)
        checkBlankScreen()
        if (pageSession != null) {
            pageSession!!.dataProcessor?.flush()
        }
        if (pageSession != null) {
            pageSession!!.flush()
        }
    }

    /**
     * Exceptions from flushing go to ErrorReporter so callers, including FlushRunnable, never see
     * them.
     */
    fun flushData() {
        try {
            if (pageSession != null) {
                pageSession!!.flush()
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    private inner class FlushRunnable : Runnable {
        override fun run() {
            flushData()
        }
    }

    /**
     * Returns the metrics MonitorRegistry collects for this WebView, or null when the view is gone
     * or nothing was collected.
     */
    val baseInfo: BaseInfo?
        get() {
            val webView = webView
            if (webView != null) {
                val info = MonitorRegistry.collectMetrics(webView)
                if (info != null) {
                    return info
                }
            }
            return null
        }

    val standardInfo: StandardInfo?
        get() {
            val webView = webView
            if (webView != null) {
                val info = MonitorRegistry.collectExtras(webView)
                if (info != null) {
                    return info
                }
            }
            return null
        }

    /**
     * check webview blank screen
     */
    private fun checkBlankScreen() {
        if (pageSession != null) {
            MonitorReporter.report(pageSession!!.commonInfo.navigationId, "blank_check")
        }
        if (isDestroyed) {
            return
        }
        val webView = webView
        if (webView != null && webView.getUrl() != null && "about:blank" != webView.getUrl()) {
            if (!switchConfig.isBlankDetectEnabled()) {
                return
            }
            val blankData = BlankDetector.detect(webView)
            if (blankData == null) {
                return
            }
            val attachment: JSONObject = JSONObject()
            JsonUtils.safePut(attachment, "event_type", "blank")
            // Status 1 means blank, 2 not blank; any other value is reported as a detection
            // failure, and status 3 also adds the error code and message.
            JsonUtils.safePut(attachment, "is_blank", (if (blankData.status == 1) 1 else 0))
            JsonUtils.safePut(attachment, "detect_type", 0)
            JsonUtils.safePut(attachment, "cost_time", blankData.costTime)
            if (blankData.status == 3) {
                JsonUtils.safePut(attachment, "error_code", blankData.errorCode)
                JsonUtils.safePut(attachment, "error_msg", blankData.errorMsg)
            }
            val holder = callback
            if (holder != null) {
                val listener = holder.webViewListener
                if (listener != null) {
                    listener.onBlankDetectCost(webView, blankData.costTime)
                    listener.onBlankDetectResult(webView, blankData.status)
                }
            }
            // The start of detection is worked out backwards: with a cost of 40 ms finishing at
            // time 1000, detect_start_time is 960.
            JsonUtils.safePut(
                attachment, "detect_start_time",
                System.currentTimeMillis() - blankData.costTime
            )
            if (pageSession != null) {
                pageSession!!.reportEvent("blank", attachment, null)
            }
            if (pageSession != null) {
                val param: MutableMap<String, String> = LinkedHashMap()
                // Status 1 gives result "1", status 2 gives "0", and every other status is
                // reported as an internal_error.
                when (blankData.status) {
                    1 -> {
                        param["result"] = "1"
                        MonitorReporter.report(pageSession!!.commonInfo.navigationId, "blank_result", param)
                    }

                    2 -> {
                        param["result"] = "0"
                        MonitorReporter.report(pageSession!!.commonInfo.navigationId, "blank_result", param)
                    }

                    else -> {
                        param["error_error_msg"] = "code:" + blankData.errorCode + ", msg:" + blankData.errorMsg
                        param["error_desc"] = "web blank check fail"
                        MonitorReporter.report(pageSession!!.commonInfo.navigationId, "internal_error", param)
                    }
                }
            }
            MonitorLogger.debug(tag, "handleBlankDetect")
        }
    }

    /**
     * The script does nothing unless the page defines both SlardarHybrid and
     * jsIESLiveTimingMonitor; isForce becomes needReport in the data handed back to the native
     * side.
     */
    private fun evaluateReportScript(isForce: Boolean, delayTime: Long) {
        val webView = webView
        if (webView != null) {
            val script = String.format(
                " javascript: (function () {\n                    var target = {}\n                    if (typeof SlardarHybrid !== 'undefined' && typeof jsIESLiveTimingMonitor !== 'undefined'){\n                    var performacess = SlardarHybrid('getLatestPerformance');\n                    var resourcess = SlardarHybrid('getLatestResource');\n                    var cacheData = SlardarHybrid('flushCacheData');\n                    target.performance = performacess;\n                    target.resource = resourcess;\n                    target.cacheData = cacheData;\n                    target.needReport = %s;\n                    jsIESLiveTimingMonitor.reportPageLatestData(target);}\n                })()",
                (if (isForce) "true" else "false")
            )
            // evaluateJavascript needs API 19, so older devices skip the script.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null)
            }
        }
    }

    /**
     * Computed once at construction from the user agent, so later user-agent changes are not seen.
     */
    private val webVersion: String = parseWebVersion()

    /**
     * Takes the token after "Chrome/": "Mozilla/5.0 ... Chrome/96.0.4664.45 Mobile Safari/537.36"
     * gives "96.0.4664.45". Without "Chrome/" the index stays -1, substring throws, and the catch
     * returns "".
     */
    private fun parseWebVersion(): String {
        return try {
            val webView = webView
            val ua = webView?.settings?.userAgentString ?: ""
            var index = ua.indexOf("Chrome/")
            if (index != -1) {
                index += "Chrome/".length
            }
            val sub = ua.substring(index)
            val split = sub.split(" ")
            if (split.isEmpty()) "" else split[0]
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * attach, detach and init timestamps are put as null when that state never happened.
     */
    fun buildTimingJson(): JSONObject {
        val timingJson: JSONObject = JSONObject()
        val attachTs: LifecycleTimestamp? = stateTimestamps[LifecycleState.ATTACHED]
        JsonUtils.safePut(timingJson, "attach_ts", if (attachTs == null) null else attachTs.timestamp)
        val detachTs = stateTimestamps[LifecycleState.DETACHED]
        JsonUtils.safePut(timingJson, "detach_ts", if (detachTs == null) null else detachTs.timestamp)
        val initTs = stateTimestamps[LifecycleState.CREATED]
        JsonUtils.safePut(timingJson, "container_init_ts", if (initTs == null) null else initTs.timestamp)
        JsonUtils.safePut(timingJson, "container_reuse", isContainerReused)
        JsonUtils.safePut(timingJson, "web_version", webVersion)
        return timingJson
    }

    /**
     * Routes page data by serviceType: "" goes to common data, "perf" to the perf report as a JSON
     * string, and any other value to service data under that type.
     */
    fun dispatchJsonObject(data: JSONObject?) {
        if (data == null) {
            return
        }

        // 按 serviceType 分发给当前页面
        val jsonStr = data.toString()
        val serviceType = JsonUtils.safeOptString(data, "serviceType")
        if ("" == serviceType) {
            if (pageSession != null) {
                pageSession!!.reportCommonData(data)
            }
        } else if ("perf" == serviceType) {
            JsonUtils.safeOptString(data, "url")
            if (pageSession != null) {
                pageSession!!.reportPerf(jsonStr)
            }
        } else {
            if (pageSession != null) {
                pageSession!!.reportServiceData(serviceType, jsonStr)
            }
        }
    }

    /**
     * Latest status per bridge name, filled by recordBridgeStatus.
     */
    private val bridgeStatuses: HashMap<String, Int> = HashMap()

    /**
     * Returns a copy, so callers cannot change the stored statuses.
     */
    fun getBridgeStatuses(): Map<String, Int> {
        return bridgeStatuses.toMap()
    }

    /**
     * Exposes the monitor bridge to page scripts under "iesJsBridgeTransferMonitor", turning
     * JavaScript on first; skipped below API 19.
     */
    private fun registerJsBridge() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        val bridge = WebViewMonitorJsBridge(this)
        val webView = webView
        if (webView != null) {
            if (!webView.getSettings().getJavaScriptEnabled()) {
                webView.getSettings().setJavaScriptEnabled(true)
            }
            MonitorLogger.info(tag, "registerJsInterface")
            webView.addJavascriptInterface(bridge, "iesJsBridgeTransferMonitor")
        }
    }

    override fun onWindowDetached() {
    }

    /**
     * Turns view attach and detach events into ATTACHED and DETACHED states; only WebView
     * instances count.
     */
    inner class WebViewAttachListener : View.OnAttachStateChangeListener {
        fun addListener(webView: WebView) {
            // Removing before adding makes repeated addListener calls register the listener once.
            webView.removeOnAttachStateChangeListener(this)
            webView.addOnAttachStateChangeListener(this)
        }

        fun removeListener(webView: WebView) {
            webView.removeOnAttachStateChangeListener(this)
        }

        override fun onViewAttachedToWindow(v: View) {
            MonitorLogger.debug(tag, "onViewAttachedToWindow() called with: v = $v")
            if (v is WebView) {
                markAttached()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            MonitorLogger.debug(tag, "onViewDetachedFromWindow() called with: v = $v")
            if (v is WebView) {
                markDetached()
            }
        }
    }
}
