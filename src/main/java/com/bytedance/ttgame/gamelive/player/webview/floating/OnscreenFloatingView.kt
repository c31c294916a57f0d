/*
 * Shows the floating player window for page type 1, a render view that takes no touches and is
 * controlled by the window's buttons. Close, back and fullscreen each first check that the remote
 * is alive, and dismiss directly when it is not. Otherwise they set activeClose, either destroy
 * the render view or hide it for reuse by another page, and report the average FPS. The
 * action_type sent with each request tells the buttons apart: 0 for close, 1 for back and 2 for
 * fullscreen.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.framework.monitor.buildJson
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingContentLayout
import com.bytedance.ttgame.gamelive.player.webview.R
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import org.json.JSONObject

class OnscreenFloatingView(context: Context) : FloatingContentLayout(context) {
    // page type 1: floating
    private val renderView = FloatingRenderManager.obtainRenderView(context, 1)

    private var activeClose = false
    private var isBack = false
    private var isFullScreen = false

    init {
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

    /**
     * Runs when the window goes away without a button having claimed the render view; it is
     * destroyed with action 0 and no button text.
     */
    override fun onDestroy() {
        if (!activeClose) {
            FloatingRenderManager.destroyRenderView(renderView, createDestroyData(0))
            reportFPS()
        }
    }

    override fun close() {
        if (!renderView.isRemoteAlive()) {
            dismiss()
            return
        }
        activeClose = true
        FloatingRenderManager.destroyRenderView(renderView, createDestroyData(0, context.getString(R.string.game_live_floating_btn_text_close)))
        reportFPS()
    }

    override fun back() {
        if (!renderView.isRemoteAlive()) {
            dismiss()
            return
        }
        activeClose = true
        isBack = true
        // With a floating window showing, the view is hidden with a report_event and reopened
        // through openFullscreen; otherwise back ends playback by destroying it with action 1.
        if (FloatingManager.isFloatingShowing()) {
            FloatingRenderManager.hideRenderView(renderView, JSONObject().put("request", "report_event")
                .put("action_type", 1)
                .put("button_text", context.getString(R.string.game_live_floating_btn_text_back))
            )
            dismiss()
            FloatingManager.openFullscreen(context)
            if (WebViewPlayerConfig.shouldStayFront()) {
                renderView.requestToFront(1000L, null)
            }
        } else {
            FloatingRenderManager.destroyRenderView(renderView, createDestroyData(1, context.getString(R.string.game_live_floating_btn_text_back)))
        }
        reportFPS()
    }

    override fun fullscreen() {
        if (!renderView.isRemoteAlive()) {
            dismiss()
            return
        }
        activeClose = true
        isFullScreen = true
        FloatingRenderManager.hideRenderView(renderView, JSONObject().put("request", "report_event")
            .put("action_type", 2)
            .put("button_text", context.getString(R.string.game_live_floating_btn_text_fullscreen))
        )
        dismiss()
        WebViewManager.startFullscreen(context)
        reportFPS()
        if (WebViewPlayerConfig.shouldStayFront()) {
            renderView.requestToFront(1000L, null)
        }
    }

    /**
     * Hands the render view on to the detail page that the game opens, as fullscreen does. A
     * window that no longer holds the view leaves it where it is.
     */
    fun showDetail() {
        // If this window no longer holds the view or the remote is gone, activeClose stays false,
        // so onDestroy can still destroy the view.
        if (renderView.parent == this && renderView.isRemoteAlive()) {
            activeClose = true
            FloatingRenderManager.hideRenderView(renderView)
        }
        dismiss()
    }

    override fun mute() {
        renderView.sendRequest(JSONObject().put("request", "mute"))
    }

    override fun unMute() {
        renderView.sendRequest(JSONObject().put("request", "un_mute"))
    }

    override fun onDismiss() {
        onDestroy()
    }

    /**
     * targetText defaults to an empty button_text, which is what onDestroy sends.
     */
    private fun createDestroyData(action: Int, targetText: String = ""): JSONObject {
        return JSONObject().put("page_type", 1)
            .put("request", "destroy")
            .put("action_type", action)
            .put("button_text", targetText)
    }

    private fun reportFPS() {
        SdkEventReporter.monitorEvent("floating_fps", null,
            buildJson("average_fps" to renderView.averageFPS), null
        )
    }

    /**
     * Returns false without calling super, so neither this layout nor the render view receives any
     * touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
