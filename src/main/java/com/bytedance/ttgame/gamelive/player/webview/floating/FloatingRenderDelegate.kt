/*
 * Renders the floating live page in the child process and talks to the main process in JSON.
 * createView builds an OffscreenRenderView and hooks two listeners that report page-ready and
 * page-finished back through the ChildMessageSender under the key method_name. handleRequest
 * dispatches requests from the main process on their "request" value. A "destroy" request only
 * records an action type and a page type in fields. The later onViewDestroyed call tears the view
 * down and then acts on those stored values, so the request must arrive before the view is
 * destroyed for its action to take effect.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.R
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import com.bytedance.ttgame.gamelive.player.webview.base.WebViewClientListener
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerWebViewListener
import com.bytedance.ttgame.subprocessrenderview.RenderController
import com.bytedance.ttgame.subprocessrenderview.internal.ChildMessageSender
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.json.JSONObject

internal class FloatingRenderDelegate : RenderController<View> {
    /**
     * Stays null until setRenderConfig runs and again after destroyView; the listeners use safe
     * calls, so events raised while it is null are dropped.
     */
    private var sender: ChildMessageSender? = null
    /**
     * The same instance is added in createOffscreenView and removed in destroyView, so removal
     * relies on this field keeping its identity.
     */
    private val playerListener = object : PlayerWebViewListener.Adapter() {
        override fun onPageReady() {
            super.onPageReady()
            sender?.sendToMain(JSONObject().apply {
                put(METHOD_NAME, ON_PAGE_READY)
            })
        }

    }
    /**
     * Both start at -1 and change only on a "destroy" request; they are not reset after use, so a
     * later view reuses the last values unless a new request arrives.
     */
    private var closePageType = -1
    private var actionType = -1
    private val pageFinishedListener =
        object : WebViewClientListener.NoOpWebViewClientListener() {
            override fun onPageFinished(url: String?) {
                super.onPageFinished(url)
                sender?.sendToMain(JSONObject().apply {
                    put(METHOD_NAME, ON_PAGE_FINISHED)
                })
            }
        }

    override fun setRenderConfig(sender: ChildMessageSender) {
        this.sender = sender
    }

    override fun createView(
        context: Context?,
        frameLayout: FrameLayout?,
        bundle: Bundle?,
        fps: Float
    ): View {
        return createOffscreenView(context!!, frameLayout!!, bundle, fps)
    }

    override fun onViewDestroyed(context: Context?, floatingView: View?) {
        // A View that is not an OffscreenRenderView throws ClassCastException here; null passes
        // through and destroyView then does nothing.
        destroyView(context!!, floatingView as OffscreenRenderView?)
    }

    override fun onRequest(context: Context?, floatingView: View?, request: JSONObject?) {
        handleRequest(context!!, floatingView as OffscreenRenderView?, request)
    }


    /**
     * 创建对浮窗的View
     */
    fun createOffscreenView(
        context: Context,
        frameLayout: FrameLayout,
        bundle: Bundle?,
        fps: Float
    ): OffscreenRenderView {
        //初始化WebView
        WebViewManager.init(context = context)
        // A missing bundle gives page type 0; a bundle without the key also gives 0 through
        // Bundle.getInt.
        val pageType: Int = bundle?.getInt(PAGE_TYPE) ?: 0
        val view = OffscreenRenderView(context).apply { initialize(fps) }
        view.changePageType(pageType)
        view.playWebView.addListener(playerListener)
        view.playWebView.registerWebViewClientListener(pageFinishedListener)
        return view
    }

    fun destroyView(context: Context, offscreenRenderView: OffscreenRenderView?) {
        offscreenRenderView?.run {
            // The sender is cleared before teardown, so a listener callback fired during destroy()
            // finds no sender and sends nothing.
            sender = null
            playWebView.removeListener(playerListener)
            playWebView.unRegisterWebViewClientListener(pageFinishedListener)
            destroy()
            // Runs after destroy(), using the actionType and closePageType stored by the last
            // "destroy" request.
            handleCloseAction(offscreenRenderView)
        }
    }

    /**
     * 处理都来自主进程的请求
     * @param view OffscreenRenderView
     * @param request JSONObject
     */
    fun handleRequest(context: Context, view: OffscreenRenderView?, request: JSONObject?) {
        AlogLogger.warn(
            "ViewRenderActivity",
            "handleRequest:${request?.optString(REQUEST)}"
        )
        // A null request is still logged, as "handleRequest:null", before returning.
        request ?: return
        // optString returns an empty string when "request" is absent, and that matches no branch,
        // so the request is ignored.
        when (request.optString(REQUEST)) {
            LOAD_URL -> {
                // getString throws JSONException when "url" is missing, unlike the opt reads used
                // for the other fields.
                val url = request.getString(URL)
                view?.playWebView?.let { webView ->
                    webView.loadUrl(url)
                    SensorsDataAutoTrackHelper.loadUrl2(webView, url)
                }
            }
            PLAY -> {
                view?.playWebView?.play()
            }
            PAUSE -> {
                view?.playWebView?.pause()
            }
            MUTE -> {
                view?.playWebView?.mute()
                view?.playWebView?.reportFloatingButtonEvent(context.getString(R.string.game_live_floating_btn_text_mute))
            }
            UN_MUTE -> {
                view?.playWebView?.unMute()
                view?.playWebView?.reportFloatingButtonEvent(context.getString(R.string.game_live_floating_btn_text_mute))
            }
            INPUT_CHANGE -> {
                val text = request.optString(INPUT_TEXT)
                view?.playWebView?.inputText(text)
            }
            CHANGE_TYPE -> {
                // getInt throws JSONException when page_type is missing or not numeric.
                val type = request.getInt(PAGE_TYPE)
                view?.changePageType(type)
            }
            // Nothing is torn down here. For {"request":"destroy","action_type":2}, actionType
            // becomes 2 (minimize) and closePageType falls back to -1. With no action_type, optInt
            // yields 0, which is ACTION_RESET.
            DESTROY -> {
                actionType = request.optInt(ACTION_TYPE)
                closePageType = request.optInt(PAGE_TYPE, DEFAULT_PAGE_TYPE)
                //按钮点击的上报
                reportButtonEvent(view, request.optString(BUTTON_TEXT))
            }
            REPORT_EVENT -> {
                reportButtonEvent(view, request.optString(BUTTON_TEXT))
            }
            INVOKE_JSB -> {
                val methodName = request.optString(METHOD_NAME)
                // Each entry is converted with optString and spread as varargs; for example,
                // [1,"a"] becomes invokeJsMethod(name, "1", "a").
                val methodParams = request.optJSONArray(METHOD_PARAMS)
                if (methodParams != null) {
                    val list = ArrayList<String>()
                    for (i in 0 until methodParams.length()) {
                        list.add(methodParams.optString(i))
                    }
                    view?.playWebView?.invokeJsMethod(methodName, *list.toArray())
                } else {
                    view?.playWebView?.invokeJsMethod(methodName)
                }
            }
        }
    }

    /**
     * 退出浮窗、或最小化浮窗
     */
    private fun handleCloseAction(offscreenRenderView: OffscreenRenderView) {
        // When the service lookup returns null, closeByType is skipped, but the action branch
        // below still runs.
        val service = IPCServiceManager.getService(
            offscreenRenderView.context, IFloatingMainService::class.java
        )
        service?.closeByType(closePageType)
        // The initial -1 matches no branch, so a view destroyed without a prior "destroy" request
        // only gets closeByType(-1).
        when (actionType) {
            ACTION_MINIMIZE -> {
                WebViewManager.startFullscreen(offscreenRenderView.context)
            }
            ACTION_BACK_PRESS -> {
                IPCServiceManager.getService(
                    offscreenRenderView.context, IFloatingMainService::class.java
                )?.onFloatingBackPress()
            }
            ACTION_RESET -> {
                WebViewManager.closePage(offscreenRenderView.context)
                offscreenRenderView.playWebView.let {
                    // A null preload URL loads an empty string.
                    val url = WebViewPlayerConfig.preloadUrl ?: ""
                    it.loadUrl(url)
                    SensorsDataAutoTrackHelper.loadUrl2(it, url)
                }
            }
            ACTION_RESTORE_STATE -> {
                //还原为直播间的状态，并启动新的浮窗状态
                val state = if (!offscreenRenderView.playWebView.isPlayerSdkInitSuccess) {
                    //播放器初始化失败
                    2
                } else if (offscreenRenderView.playWebView.isMute) {
                    //直播间静音
                    0
                } else {
                    1
                }
                WebViewManager.startFloating(offscreenRenderView.context, state)
            }
        }
    }

    /**
     * 浮窗按钮的点击事件上报
     */
    private fun reportButtonEvent(offscreenRenderView: OffscreenRenderView?, button: String) {
        // optString yields an empty string for a missing button_text, so requests without one
        // report nothing.
        if (button.isNotEmpty() && offscreenRenderView != null) {
            offscreenRenderView.playWebView?.reportFloatingButtonEvent(button)
        }
    }

    /**
     * These strings form the JSON protocol with the main process; FloatingRenderManager builds
     * requests with the same keys, so both sides must stay in step.
     */
    companion object {
        const val ON_PAGE_READY = "on_page_ready"
        const val ON_PAGE_FINISHED = "on_page_finished"

        const val REQUEST = "request"
        const val PAGE_TYPE = "page_type"
        const val BUTTON_TEXT = "button_text"
        const val ACTION_TYPE = "action_type"


        const val MUTE = "mute"
        const val UN_MUTE = "un_mute"
        const val PAUSE = "pause"
        const val PLAY = "play"
        const val DESTROY = "destroy"

        /**
         * The values are read from action_type in a "destroy" request and matched in
         * handleCloseAction.
         */
        const val ACTION_RESET = 0 //退出浮窗，同时清除webview状态，重新加载预加载页面
        const val ACTION_BACK_PRESS = 1 //直播间浮窗的返回
        const val ACTION_MINIMIZE = 2 //浮窗最小化
        const val ACTION_RESTORE_STATE = 3 //还原为直播间的状态，并启动新的浮窗状态

        const val URL = "url"
        const val INPUT_TEXT = "input_text"
        const val CHANGE_TYPE = "change_type"
        const val LOAD_URL = "load_url"
        const val REPORT_EVENT = "report_event"
        const val INPUT_CHANGE = "input_change"

        const val DEFAULT_PAGE_TYPE = -1

        const val METHOD_NAME = "method_name"
        const val METHOD_PARAMS = "method_params"
        const val INVOKE_JSB = "invoke_jsb"
    }
}
