/*
 * Shows the fullscreen player page for page type 2 and registers a handler with FloatingManager
 * through which the page can switch to detail or floating. Back and showFloating hide the render
 * view instead of destroying it and open the floating window, which can take it over. Each path
 * that gives up the view sets activeClose and reports the average FPS under floating_fps.
 * onDestroy destroys the view with action 0 only when no such path ran.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.widget.FrameLayout
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.framework.monitor.buildJson
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingContentLayout
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import com.bytedance.ttgame.gamelive.player.webview.webview.PageControlHandler
import org.json.JSONObject

class OnscreenFullscreenView(context: Context) : FloatingContentLayout(context) {
    // page type 2: fullscreen
    private val renderView = FloatingRenderManager.obtainRenderView(context, 2)
    private var pageControlHandler = FullscreenPageControlHandler(context)

    private var activeClose = false

    init {
        // Registered before the view is added; cleared in onDestroy and when the handler switches
        // to detail or floating.
        FloatingManager.setWebPlayer(pageControlHandler)
        addView(renderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onResume() {
        renderView.sendRequest(JSONObject().put("request", "play"))
    }

    override fun onPause() {
        if (!activeClose) {
            renderView.sendRequest(JSONObject().put("request", "pause"))
        }
    }

    override fun onDismiss() {
        onDestroy()
    }

    override fun onDestroy() {
        FloatingManager.setWebPlayer(null)
        if (!activeClose) {
            FloatingRenderManager.destroyRenderView(renderView, createDestroyData(0))
            reportFPS()
        }
    }

    override fun back() {
        // With a dead remote the window is only dismissed, leaving activeClose false so onDestroy
        // still destroys the view.
        if (!renderView.isRemoteAlive()) {
            dismiss()
            return
        }
        activeClose = true
        FloatingRenderManager.hideRenderView(renderView)
        dismiss()
        WebViewManager.startFloating(context, FloatingManager.mode)
        reportFPS()
    }

    /**
     * action_type 0 is sent when the window is destroyed directly, and 1 when showDetail ends
     * playback with no floating window.
     */
    private fun createDestroyData(actionType: Int): JSONObject {
        return JSONObject().put("request", "destroy")
            .put("page_type", 2)
            .put("action_type", actionType)
    }

    private fun reportFPS() {
        SdkEventReporter.monitorEvent("floating_fps", null,
            buildJson("average_fps" to renderView.averageFPS), null
        )
    }

    private inner class FullscreenPageControlHandler(private val context: Context) : PageControlHandler {
        override fun showFullscreen() {
        }

        override fun showDetail() {
            activeClose = true
            FloatingManager.setWebPlayer(null)
            // When floating is showing, the render view is hidden and reopened through
            // openFullscreen (and brought to front where configured). Otherwise it is destroyed
            // with action_type 1.
            if (FloatingManager.isFloatingShowing()) {
                FloatingRenderManager.hideRenderView(renderView)
                dismiss()
                FloatingManager.openFullscreen(context)
                if (WebViewPlayerConfig.shouldStayFront()) {
                    renderView.requestToFront(1000L, null)
                }
            } else {
                FloatingRenderManager.destroyRenderView(renderView, createDestroyData(1))
            }
            reportFPS()
        }

        /**
         * Unlike back, this also clears the web player before dismissing and may bring the view to
         * front.
         */
        override fun showFloating() {
            activeClose = true
            FloatingManager.setWebPlayer(null)
            FloatingRenderManager.hideRenderView(renderView)
            dismiss()
            WebViewManager.startFloating(context, FloatingManager.mode)
            reportFPS()
            if (WebViewPlayerConfig.shouldStayFront()) {
                renderView.requestToFront(1000L, null)
            }
        }

        override fun close() {
        }
    }
}
