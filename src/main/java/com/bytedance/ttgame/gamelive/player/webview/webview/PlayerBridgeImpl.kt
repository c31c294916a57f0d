/*
 * Connects a player page running in a WebView with native code. Page script calls the
 * @JavascriptInterface callbacks, which Android runs on a background bridge thread. Native code
 * calls back into the page by loading "javascript:" URLs built by callJs. Listener notifications,
 * page-controller calls and JS loads are all posted to one main-looper handler, so they run on the
 * UI thread in the order they were submitted. Editor events, page-open requests and mute state go
 * to an IFloatingMainService looked up through IPCServiceManager. attachToWebView must run before
 * the page can call in.
 */
package com.bytedance.ttgame.gamelive.player.webview.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter
import com.bytedance.ttgame.gamelive.framework.monitor.buildJson
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.player.webview.PlayerErrorCode
import com.bytedance.ttgame.gamelive.player.webview.PlayerState
import com.bytedance.ttgame.gamelive.player.webview.floating.IFloatingMainService
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerWebViewListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.json.JSONObject

/**
 * 封装与页面js进行交互逻辑
 * <p>
 * 调用顺序 总是从outer到inner 即先notify listener 然后再调用内部（如pageControlHandler）
 */
class PlayerBridgeImpl(
    private val player: PlayerWebView,
    // 外部的listener
    private val listeners: Collection<PlayerWebViewListener>,

    private val constListeners: Collection<PlayerWebViewListener>
) : PlayerCallbackAdapter() {

    companion object {
        private const val TAG = "PlayerBridgeImpl"
        private const val BRIDGE_NAME = "LiveBridge"
    }

    /**
     * When false, focus, blur and text events from the page are dropped and inputText sends
     * nothing to the page; no other path checks it.
     */
    var enabled = true

    /**
     * Read only when the posted block runs, so the controller present at that moment is used; when
     * it is null, page-type changes and close requests reach listeners only.
     */
    var pageController: PageControlHandler? = null

    /**
     * Every post goes through this one main-looper handler, which keeps submission order across
     * listener calls, controller calls and JS loads.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun attachToWebView() {
        player.addJavascriptInterface(this, BRIDGE_NAME)
    }

    fun detachFromWebView() {
        // Drops queued listener and page-controller calls and JS loads first, so none of them run
        // against the WebView after detach.
        handler.removeCallbacksAndMessages(null)
        player.removeJavascriptInterface(BRIDGE_NAME)
    }

    /**
     * Both collections are iterated inside the posted block, so their contents when it runs decide
     * who is notified; external listeners always come before constListeners.
     */
    fun notifyListeners(action: (PlayerWebViewListener) -> Unit) {
        handler.post {
            listeners.forEach(action)
            constListeners.forEach(action)
        }
    }

    /**
     * For example, callJs("inputText", "it's") loads javascript:LiveBridge.inputText('it\'s'), and
     * callJs("seekTo", 12.5f) loads javascript:LiveBridge.seekTo(12.5).
     */
    fun callJs(method: String, vararg params: Any?) {
        handler.post {
            val builder = StringBuilder()
            builder.append("javascript:")
            builder.append("$BRIDGE_NAME.")
            builder.append(method)
            builder.append("(")
            params.forEachIndexed { index, param ->
                if (index > 0) {
                    builder.append(", ")
                }
                if (param is String) {
                    // escape so the value stays inside the JS string literal
                    val escaped = param.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r")
                    builder.append("'$escaped'")
                } else {
                    // Non-strings go in unquoted through their string form, so a null argument
                    // becomes the bare JS word null and an Int stays a number.
                    builder.append(param)
                }
            }
            builder.append(")")
            AlogLogger.warn(TAG, "execJsMethod: $builder")
            val url = builder.toString()
            player.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(player, url)
        }
    }

    override fun dispatchState(playerState: PlayerState) {
        notifyListeners { it.onStateChange(player, playerState) }
    }

    override fun dispatchError(playerError: PlayerErrorCode) {
        notifyListeners { it.onError(player, playerError) }
    }

    @JavascriptInterface
    override fun onPageReady() {
        // Set on the bridge thread before anything is posted, so the flag is already true when any
        // listener runs.
        player.isPageReady = true
        notifyListeners { it.onPageReady() }
    }

    @JavascriptInterface
    override fun onPlayerReady(sdkInitSuccess: Boolean) {
        // The ready and init flags are stored before syncMuteState runs, so the mute state it
        // sends reflects this call's sdkInitSuccess.
        player.setPlayerReady(true)
        // 当前sdk 是否初始化成功
        player.isPlayerSdkInitSuccess = sdkInitSuccess
        notifyListeners { it.onPlayerReady(player) }
        // Runs right away on the bridge thread, not through the handler, so the service may be
        // updated before listeners see onPlayerReady.
        syncMuteState()
    }

    @JavascriptInterface
    override fun onCurrentSecond(second: Float) {
        notifyListeners { it.onCurrentSecond(player, second) }
    }

    @JavascriptInterface
    override fun onChangePageType(type: Int) {
        // Listeners are notified first, then the page controller, as the class contract requires:
        // both are posted to the main looper, in that order. Types other than 0, 1 and 2 only
        // reach listeners.
        notifyListeners { it.onChangePageType(type) }
        if (pageController == null) {
            AlogLogger.info(TAG, "pageControlHandler is null, page controller may be invalid")
        }
        AlogLogger.debug(TAG, "pageControlHandler type:$type")
        handler.post {
            when (type) {
                PlayerCallback.PAGE_TYPE_NORMAL -> {
                    pageController?.showDetail()
                }
                PlayerCallback.PAGE_TYPE_FLOATING -> {
                    pageController?.showFloating()
                }
                PlayerCallback.PAGE_TYPE_FULLSCREEN -> {
                    pageController?.showFullscreen()
                }
            }
        }
    }

    @JavascriptInterface
    override fun onClosePage() {
        notifyListeners { it.onClosePage() }
        handler.post { pageController?.close() }
    }

    @JavascriptInterface
    override fun onMute(mute: Boolean) {
        notifyListeners { it.onMute(mute) }
        // isMute changes immediately, while listeners get onMute later on the main thread.
        player.isMute = mute
        syncMuteState()
    }

    @JavascriptInterface
    override fun onSendTeaLog(event: String, params: String?) {
        try {
            // If the params string does not parse as JSON, the error is caught and logged, and the
            // event is not reported.
            AppLogReporter.reportEventV3(event, JSONObject(params))
        } catch (e: Throwable) {
            AlogLogger.warn(TAG, "sendLogV3 error", e)
        }
    }

    @JavascriptInterface
    override fun onInputFocus() {
        if (!enabled) {
            return
        }
        // If the service lookup returns null, the event is silently dropped; the same holds for
        // blur, text change and page opening.
        val service = IPCServiceManager.getService(player.context, IFloatingMainService::class.java)
        service?.onEditorFocusChange(true)
    }

    @JavascriptInterface
    override fun onInputBlur() {
        if (!enabled) {
            return
        }
        val service = IPCServiceManager.getService(player.context, IFloatingMainService::class.java)
        service?.onEditorFocusChange(false)
    }

    @JavascriptInterface
    override fun onChangeInputText(text: String) {
        if (!enabled) {
            return
        }
        val service = IPCServiceManager.getService(player.context, IFloatingMainService::class.java)
        service?.onEditorTextChange(text)
    }

    @JavascriptInterface
    override fun onOpenPage(type: Int, url: String, param: String?) {
        // Unlike the other input callbacks, this one is not gated by enabled.
        val service = IPCServiceManager.getService(player.context, IFloatingMainService::class.java)
        service?.onOpenPage(type, url, param)
    }

    override fun inputText(text: String) {
        if (enabled) {
            callJs("inputText", text)
        }
    }

    override fun play() {
        callJs("play")
    }

    override fun pause() {
        callJs("pause")
    }

    override fun mute() {
        // Sends the page command and sets isMute, but does not call syncMuteState, so the service
        // is not told of this change here.
        SdkEventReporter.monitorEvent("floating_action", buildJson("action" to "Mute"), null, null)
        callJs("mute")
        player.isMute = true
    }

    override fun unMute() {
        SdkEventReporter.monitorEvent("floating_action", buildJson("action" to "unMute"), null, null)
        callJs("unMute")
        player.isMute = false
    }

    override fun seekTo(second: Float) {
        callJs("seekTo", second)
    }

    override fun changePageType(pageType: Int) {
        callJs("changePageType", pageType)
    }

    override fun reportFloatingButtonEvent(eventName: String) {
        callJs("reportFloatingButtonEvent", eventName)
    }

    private fun syncMuteState() {
        // The order of checks matters: a failed SDK init gives 2 even when muted, muted gives 0,
        // otherwise 1. For example, init succeeded and isMute false gives 1.
        val state = when {
            !player.isPlayerSdkInitSuccess -> 2
            player.isMute -> 0
            else -> 1
        }
        IPCServiceManager.getService(player.context, IFloatingMainService::class.java)?.updateMuteState(state)
    }
}
