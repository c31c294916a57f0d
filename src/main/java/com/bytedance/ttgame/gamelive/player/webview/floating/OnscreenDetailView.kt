/*
 * Shows the web player's detail page in a floating window by adding a render view and driving it
 * with JSON requests. On creation it registers its two inner handlers with FloatingManager. One
 * takes page switches to fullscreen, floating or close. The other takes input-method and text
 * values from the page, while typed text flows back to the page as input_change requests. The
 * activeClose flag marks that the view was closed or handed on, so later pause and destroy
 * callbacks leave the render view alone.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingContentLayout
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import com.bytedance.ttgame.gamelive.player.webview.webview.PageControlHandler
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerValueListener
import org.json.JSONObject

/**
 * The optional coating layout is inflated over the render view, and onDismissListener runs after
 * onDismiss has torn the page down.
 */
class OnscreenDetailView(context: Context, url: String?, @LayoutRes coatingLayoutRes: Int = 0, private val onDismissListener: (() -> Unit)? = null) : FloatingContentLayout(context) {
    // page type 0: detail
    private val renderView = FloatingRenderManager.obtainRenderView(context, 0)
    private var pageControlHandler = DetailPageControlHandler(context)
    private val inputMethodHandler = DetailInputMethodHandler()

    private var activeClose = false

    init {
        FloatingManager.setWebPlayer(pageControlHandler)
        FloatingManager.setWebListener(inputMethodHandler)
        addView(renderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        renderView.getEditText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit sends the full current text, including text set through onStringValue; a
            // null text is sent as an empty string.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val eventData = JSONObject().put("request", "input_change")
                    .put("input_text", text?.toString() ?: "")
                renderView.sendRequest(eventData)
            }

        })

        if (coatingLayoutRes != 0) {
            LayoutInflater.from(context).inflate(coatingLayoutRes, this, true)
        }

        // A non-empty url is loaded; a null or empty url sends a plain play request instead.
        if (!url.isNullOrEmpty()) {
            renderView.sendRequest(JSONObject().put("request", "load_url").put("url", url))
        } else {
            renderView.sendRequest(JSONObject().put("request", "play"))
        }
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
     * Unregisters both handlers, then destroys the render view unless close or a page switch
     * already took it.
     */
    override fun onDestroy() {
        FloatingManager.setWebPlayer(null)
        FloatingManager.setWebListener(null)
        if (!activeClose) {
            FloatingRenderManager.destroyRenderView(renderView, createDestroyData())
        }
    }

    override fun onDismiss() {
        onDestroy()
        onDismissListener?.invoke()
    }

    /**
     * Destroys the render view at once and sets activeClose so a later onDestroy does not destroy
     * it a second time.
     */
    override fun close() {
        activeClose = true
        FloatingManager.setWebPlayer(null)
        FloatingRenderManager.destroyRenderView(renderView, createDestroyData())
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only the key-down of back is consumed: with a live remote the render view is closed,
        // otherwise the window is just dismissed. The key-up and other keys go to the default
        // dispatch.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (renderView.isRemoteAlive()) {
                close()
            } else {
                dismiss()
            }
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    private fun createDestroyData(): JSONObject {
        return JSONObject().put("request", "destroy")
            .put("page_type", 0)
            .put("action_type", 0)
    }

    private inner class DetailPageControlHandler(private val context: Context) : PageControlHandler {
        /**
         * Hides rather than destroys the render view so the fullscreen page can reuse it;
         * activeClose is set first so this page's own pause and destroy steps skip it.
         */
        override fun showFullscreen() {
            activeClose = true
            FloatingManager.setWebPlayer(null)
            FloatingRenderManager.hideRenderView(renderView)
            dismiss()
            WebViewManager.startFullscreen(context)
            if (WebViewPlayerConfig.shouldStayFront()) {
                renderView.requestToFront(1000L, null)
            }
        }

        override fun showDetail() {
        }

        override fun showFloating() {
            activeClose = true
            FloatingManager.setWebPlayer(null)
            FloatingRenderManager.hideRenderView(renderView)
            dismiss()
            WebViewManager.startFloating(context, FloatingManager.mode)
            if (WebViewPlayerConfig.shouldStayFront()) {
                renderView.requestToFront(1000L, null)
            }
        }

        override fun close() {
            this@OnscreenDetailView.close()
        }
    }

    private inner class DetailInputMethodHandler : PlayerValueListener {
        override fun onBooleanValue(value: Boolean) {
            if (value) {
                renderView.handleShowInputMethod()
            } else {
                renderView.handleHideInputMethod()
            }
        }

        /**
         * Setting the text fires the TextWatcher above, so the value is sent back to the page as
         * an input_change request.
         */
        override fun onStringValue(value: String) {
            renderView.getEditText().setText(value)
        }
    }
}
