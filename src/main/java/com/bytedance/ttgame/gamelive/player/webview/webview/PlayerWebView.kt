/*
 * Hosts the web player page. initialize turns on JavaScript, autoplay without a gesture and DOM
 * storage, then attaches a bridge that carries playback commands into the page and events back to
 * listeners. Control calls such as play or inputText just forward to that bridge, which gets this
 * view's listener set and the shared constListeners. loadUrl may swap the user agent per platform
 * before loading, and destroy clears listeners and detaches the bridge before tearing down the
 * WebView.
 */
package com.bytedance.ttgame.gamelive.player.webview.webview

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebSettings
import android.webkit.WebView
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import com.bytedance.ttgame.gamelive.player.webview.listener.DispatchingPlayerListener
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerWebViewListener
import com.bytedance.ttgame.gamelive.player.webview.monitor.MonitorWebChromeClient
import com.bytedance.ttgame.gamelive.player.webview.monitor.MonitorWebView
import com.bytedance.ttgame.subprocessrenderview.InputMethodHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class PlayerWebView : MonitorWebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Set only through setPlayerReady; unlike isPageReady and isMute, it is not reset when a new
     * page starts.
     */
    private var isPlayerReady = false

    /** 页面是否已完成加载 */
    var isPageReady = false
        internal set

    var isMute = false
        internal set

    var isPlayerSdkInitSuccess = false
        internal set

    private val playerEventListeners = HashSet<PlayerWebViewListener>()
    /**
     * Receives the live listener set itself rather than a copy, along with constListeners from the
     * companion.
     */
    private val bridgeModule = PlayerBridgeImpl(this, playerEventListeners, constListeners)

    private var initialized = false  // 是否初始化过
    var playerWebViewClient: PlayerWebViewClient? = null

    private var originUA: String? = null

    /**
     * 初始化 WebView 设置，preloadUrl 不为空时预加载该地址
     */
    fun initialize(preloadUrl: String? = null) {
        // Repeat calls return here, so the user-agent suffix is appended and the bridge attached
        // at most once per view.
        if (initialized) {
            return
        }

        initialized = true

        settings.userAgentString = settings.userAgentString + " ulive/1.0.2-alpha.111"

        // 关闭远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }

        this.setLayerType(View.LAYER_TYPE_NONE, null)
        settings.javaScriptEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.domStorageEnabled = true
        // Attached after JavaScript is enabled and before any preload URL is loaded.
        bridgeModule.attachToWebView()

        if (preloadUrl != null) {
            loadUrl(preloadUrl)
            SensorsDataAutoTrackHelper.loadUrl2(this, preloadUrl)
        }

        // Records 1 when a preload URL was given and 2 when none was.
        MonitorManager.getInstance().addContext(this, "is_prefetch_data", if (preloadUrl == null) 2 else 1)
    }

    fun play() = bridgeModule.play()
    fun pause() = bridgeModule.pause()
    fun mute() = bridgeModule.mute()
    fun unMute() = bridgeModule.unMute()
    fun seekTo(time: Float) = bridgeModule.seekTo(time)

    /**
     * Backed by a HashSet, so adding the same listener twice returns false and it is kept only
     * once.
     */
    fun addListener(listener: PlayerWebViewListener): Boolean = playerEventListeners.add(listener)
    fun removeListener(listener: PlayerWebViewListener): Boolean = playerEventListeners.remove(listener)
    fun clearListener() = playerEventListeners.clear()

    /**
     * @param isReady 播放器内部是否正常初始化
     */
    fun setPlayerReady(isReady: Boolean) { this.isPlayerReady = isReady }

    /**
     * 播放器是否初始化成功，也就是可以播放视频。
     */
    fun isPlayerReady(): Boolean = isPlayerReady

    /**
     * 是否处理输入法事件
     */
    fun setShouldHandleInputEvent(handleInputEvent: Boolean) {
        // Input handling is just the bridge's enabled flag; this view keeps no copy of it.
        bridgeModule.enabled = handleInputEvent
    }

    override fun onCreateInputConnection(editorInfo: EditorInfo?): InputConnection? {
        val inputConnection = super.onCreateInputConnection(editorInfo)
        // 交由 InputMethodHelper 处理输入框连接
        InputMethodHelper.setConnection(inputConnection)
        return inputConnection
    }

    fun invokeJsMethod(method: String, vararg params: Any?) = bridgeModule.callJs(method, *params)

    fun setPageControlHandler(handler: PageControlHandler?) {
        bridgeModule.pageController = handler
    }
    fun changePageType(type: Int) = bridgeModule.changePageType(type)
    fun reportFloatingButtonEvent(text: String) = bridgeModule.reportFloatingButtonEvent(text)

    fun inputText(text: String) = bridgeModule.inputText(text)

    override fun loadUrl(url: String) {
        tryModifyUA(url)
        super.loadUrl(url)
        // Any URL starting with http, https included, notifies listeners after the load starts;
        // other schemes notify nobody.
        if (url.startsWith("https") || url.startsWith("http")) {
            bridgeModule.notifyListeners { it.onLoadUrl(url) }
        }
    }

    private fun tryModifyUA(url: String) {
        try {
            // Does nothing unless platform settings exist. The default user agent is fetched once
            // and cached in originUA, falling back to the current settings string.
            if (!WebViewPlayerConfig.hasPlatformSettings()) return
            if (originUA.isNullOrEmpty()) {
                originUA = WebSettings.getDefaultUserAgent(context)
                if (originUA.isNullOrEmpty()) originUA = settings.userAgentString
            }
            if (originUA.isNullOrEmpty()) return
            // For an http(s) URL with a non-empty platform_id, such as ?platform_id=3, a non-blank
            // agent configured for "3" is used. Otherwise the cached default is restored, which
            // undoes any earlier swap.
            if (url.startsWith("http")) {
                val platformId = Uri.parse(url).getQueryParameter("platform_id")
                if (!platformId.isNullOrEmpty()) {
                    val ua = WebViewPlayerConfig.getUserAgent(platformId)
                    if (!ua.isNullOrBlank()) {
                        settings.userAgentString = ua
                        return
                    }
                }
                settings.userAgentString = originUA
            }
        } catch (t: Throwable) {
            AlogLogger.info(
                TAG,
                "tryModifyUA $url fail",
                t
            )
        }
    }

    override fun destroy() {
        // Listeners are cleared first so none remain registered while the bridge detaches and the
        // WebView is destroyed.
        playerEventListeners.clear()
        bridgeModule.detachFromWebView()
        super.destroy()
    }

    /**
     * Builds the client from the configured blacklist URLs and also keeps it in
     * playerWebViewClient for outside access.
     */
    override fun handleWebViewClient() {
        val originUrls = WebViewPlayerConfig.blacklistUrls
        val client = object : PlayerWebViewClient(originUrls, context) {
            // 页面开始加载时重置页面状态
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each new navigation resets these two flags to false; isPlayerReady and
                // isPlayerSdkInitSuccess keep their values.
                isPageReady = false
                isMute = false
            }
        }
        playerWebViewClient = client
        this.webViewClient = client
        this.webChromeClient = MonitorWebChromeClient()
    }

    companion object {
        private const val TAG = "PlayerWebView"

        /** 使用全局级别的 Listener */
        private val constListeners = setOf(DispatchingPlayerListener())
    }
}
