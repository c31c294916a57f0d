/*
 * A 16:9 frame layout that borrows a PlayerWebView from PlayerWebViewCache, fills itself with it,
 * and returns it to the cache on destroy. The lifecycle runs in order: initialize first, then
 * changePageType as the page changes, then destroy. While the page type is fullscreen or normal,
 * this view is the web view's page control handler. It turns show and close requests into integer
 * codes and sends them over IPC to FloatingMainService, which passes them to
 * FloatingManager.handleAction on its main thread. It also reports monitor events for the input
 * method hook result and for floating and fullscreen page switches.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import com.bytedance.ttgame.gamelive.framework.monitor.buildJson
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.player.base.views.SixteenByNineFrameLayout
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PlayerWebViewCache
import com.bytedance.ttgame.gamelive.player.webview.webview.PageControlHandler
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerCallback
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView
import com.bytedance.ttgame.subprocessrenderview.InputMethodHelper

/**
 * Hosts a cached [PlayerWebView] and forwards page control requests to [IFloatingMainService].
 */
class OffscreenRenderView(context: Context) : SixteenByNineFrameLayout(context), PageControlHandler {
    /**
     * This is assigned only by initialize. Calling playWebView, changePageType or destroy before
     * initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var playerWebView: PlayerWebView
    /**
     * This becomes true only when the obtained web view already reports that it is ready. It then
     * skips playerWebView.initialize and makes a repeated initialize throw.
     */
    private var isPlayerReady = false

    val playWebView: PlayerWebView get() = playerWebView

    /**
     * Init webview and add to this layout
     */
    @Throws(IllegalAccessException::class)
    fun initialize(scaleCoefficient: Float) {
        if (isPlayerReady) throw IllegalStateException("This PlayerView has already been initialized.")

        playerWebView = PlayerWebViewCache.obtain(context)
        addView(
            playerWebView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A cached instance that is already ready is reused as is, so it is not initialized a
        // second time.
        if (playerWebView.isPlayerReady()) isPlayerReady = true

        if (!isPlayerReady) playerWebView.initialize()

        setInitialScale(scaleCoefficient)

        // The returned flag says whether the input method helper attached. When it attached, the
        // web view is told not to handle input events itself. The flag is also reported as the
        // hook_ims event.
        val canFix = InputMethodHelper.attach(playerWebView)
        playerWebView.setShouldHandleInputEvent(!canFix)
        monitorHookResult(canFix)
    }

    fun changePageType(pageType: Int) {
        playerWebView.changePageType(pageType)

        // Any other page type, including floating, clears the handler, so the web view has no page
        // control handler for that page.
        if (pageType == PlayerCallback.PAGE_TYPE_FULLSCREEN || pageType == PlayerCallback.PAGE_TYPE_NORMAL) {
            playerWebView.setPageControlHandler(this)
        } else {
            playerWebView.setPageControlHandler(null)
        }

        // Only the floating and fullscreen types produce a monitor event, and normal pages report
        // nothing.
        mobPageResult(pageType)
    }

    /**
     * Example: density 3.0 and coefficient 2 give 300 / 2 = 150 percent. toInt truncates, so
     * 262.5 / 1.5 gives 175. A coefficient of 0 gives Int.MAX_VALUE.
     */
    private fun setInitialScale(scaleCoefficient: Float) {
        // A coefficient of exactly 1 leaves the web view's default scale untouched.
        if (scaleCoefficient == 1F) return

        val adapterValue = this.resources.displayMetrics.density * 100
        val initialScale = (adapterValue / scaleCoefficient).toInt()
        playerWebView.setInitialScale(initialScale)
    }

    private fun mobPageResult(playerType: Int) {
        if (playerType == PlayerCallback.PAGE_TYPE_FLOATING) {
            SdkEventReporter.monitorEvent(
                "floating_result",
                null,
                null,
                null
            )
        }

        if (playerType == PlayerCallback.PAGE_TYPE_FULLSCREEN) {
            SdkEventReporter.monitorEvent(
                "fullscreen_result",
                null,
                null,
                null
            )
        }
    }

    /**
     * The handler is cleared and the view is detached before recycle, so the cached instance holds
     * no reference to this layout and has no parent when it is reused. clearListener then runs on
     * the instance that is now in the cache.
     */
    fun destroy() {
        playerWebView.setPageControlHandler(null)
        removeView(playerWebView)
        PlayerWebViewCache.recycle(playerWebView)
        playerWebView.clearListener()
    }

    private fun monitorHookResult(result: Boolean) {
        val categoryMap = buildJson("result" to result)
        //额外信息
        val extraMap = buildJson("model" to Build.MODEL, "os_api" to Build.VERSION.SDK_INT)

        SdkEventReporter.monitorEvent(
            serviceName = "hook_ims",
            category = categoryMap,
            metric = null,
            logExtr = extraMap,
        )
    }
    /**
     * If getService returns null, the safe call skips the request and nothing is sent. Code 3 is
     * the floating request in the service's handleAction codes.
     */
    override fun showFloating() {
        IPCServiceManager.getService(context, IFloatingMainService::class.java)?.onPageControl(
            3
        )
    }

    /**
     * Code 2 asks for fullscreen, and the service runs it on its main thread.
     */
    override fun showFullscreen() {
        IPCServiceManager.getService(context, IFloatingMainService::class.java)?.onPageControl(
            2
        )
    }

    /**
     * Code 1 asks for the detail view.
     */
    override fun showDetail() {
        IPCServiceManager.getService(context, IFloatingMainService::class.java)?.onPageControl(
            1
        )
    }

    /**
     * Code 0 is a close request. It goes through onPageControl and handleAction, not through the
     * service's closeByType numbering.
     */
    override fun close() {
        IPCServiceManager.getService(context, IFloatingMainService::class.java)?.onPageControl(
            0
        )
    }
}
