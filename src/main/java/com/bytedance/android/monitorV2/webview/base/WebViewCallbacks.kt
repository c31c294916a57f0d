/*
 * Lists the calls a per-WebView monitor receives. These are the view's lifecycle, URL loads and
 * page start and finish with progress, and context to attach to reports. There are also request,
 * fetch, bridge and container errors, custom and fallback reports, and bridge statuses.
 */
package com.bytedance.android.monitorV2.webview.base

import android.webkit.RenderProcessGoneDetail
import com.bytedance.android.monitorV2.entity.BaseInfo
import com.bytedance.android.monitorV2.entity.CustomInfo
import com.bytedance.android.monitorV2.entity.FallbackInfo
import com.bytedance.android.monitorV2.entity.FetchError
import com.bytedance.android.monitorV2.entity.JsbError
import com.bytedance.android.monitorV2.entity.JsbInfo
import com.bytedance.android.monitorV2.standard.ContainerError
import org.json.JSONObject

/**
 * What one WebView's monitor is told: its lifecycle, its pages and their errors and events.
 */
interface WebViewCallbacks {
    fun onViewCreated()
    fun onProgressChanged(progress: Int)
    fun onWindowAttached()
    fun onWindowDetached()
    /**
     * Reached both by explicit loadUrl calls and by intercepted URL loads.
     */
    fun onUrlLoad(url: String)
    fun onPageStart(url: String)
    fun onPageFinish(url: String)
    fun onDestroy()
    /**
     * Called when the user goes back or reloads, before the page is left.
     */
    fun onAutoCheck()
    fun addContext(key: String, value: String)
    fun onRenderProcessGone(detail: RenderProcessGoneDetail)
    fun reportResource(resStatus: String, resType: String, resUrl: String, resVersion: String)
    fun reportFetchError(info: FetchError)
    /**
     * httpStatus is 0 when the failure had no HTTP response; the old error callback always marks
     * the failure as main-frame.
     */
    fun reportRequestError(url: String, isMainFrame: Boolean, errorCode: Int, message: String, httpStatus: Int)
    fun reportJsbInfo(info: JsbInfo)
    fun reportJsbError(info: JsbError)
    fun reportCustomInfo(info: CustomInfo)
    fun reportContainerError(base: BaseInfo, error: ContainerError)
    fun recordBridgeStatus(name: String?, status: Int)
    fun reportFallback(fallbackInfo: FallbackInfo)
    fun reportEvent(action: String, jsonObject: JSONObject)
    fun onReportRequest(reportType: String)
}
