/*
 * A binder service stub that receives floating window commands through IFloatingMainService and
 * runs them against FloatingManager and FloatingWindowFactory. Every call except updateMuteState
 * is wrapped in a Runnable and posted to the main looper, so the UI work runs on the main thread
 * and never on the binder thread that received the call. Posts made from one thread run in the
 * order they were made. Commands without arguments reuse singleton tasks, while commands with
 * arguments capture them in a new task for each call.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingWindowFactory
import org.velreren.video.svg.Andromeda

class FloatingMainService : IFloatingMainService.Stub() {
    /**
     * main handler
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The mode is written directly on the calling binder thread, without being posted, so it can
     * take effect before earlier posted tasks have run.
     */
    override fun updateMuteState(muteState: Int) {
        FloatingManager.mode = muteState
    }

    override fun closeAllView() {
        mainHandler.post(CloseAllViewsTask)
    }

    override fun closeByType(type: Int) {
        mainHandler.post(CloseByTypeTask(type))
    }

    override fun showFloating(muteState: Int) {
        mainHandler.post(ShowFloatingTask(muteState))
    }

    override fun showFullscreen() {
        mainHandler.post(ShowFullscreenTask)
    }

    override fun onFloatingBackPress() {
        mainHandler.post(FloatingBackPressTask)
    }

    /**
     * OffscreenRenderView sends codes 0 for close, 1 for detail, 2 for fullscreen and 3 for
     * floating. FloatingManager.handleAction interprets them, not CloseByTypeTask.
     */
    override fun onPageControl(type: Int) {
        mainHandler.post(PageControlTask(type))
    }

    override fun onEditorFocusChange(focus: Boolean) {
        mainHandler.post(EditorFocusChangeTask(focus))
    }

    override fun onEditorTextChange(text: String?) {
        mainHandler.post(EditorTextChangeTask(text))
    }

    override fun onOpenPage(type: Int, url: String, data: String?) {
        mainHandler.post(OpenPageTask(type, url, data))
    }

    object CloseAllViewsTask : Runnable {
        override fun run() {
            FloatingManager.hideAll()
        }
    }

    object FloatingBackPressTask : Runnable {
        override fun run() {
            FloatingManager.openFullscreen(Andromeda.getAppContext())
        }
    }

    class PageControlTask(private val type: Int) : Runnable {
        override fun run() {
            FloatingManager.handleAction(type)
        }

    }

    class ShowFloatingTask(private val muteState: Int) : Runnable {
        override fun run() {
            FloatingManager.showFloatingView(muteState)
        }
    }

    object ShowFullscreenTask : Runnable {
        override fun run() {
            FloatingManager.openFloating(Andromeda.getAppContext())
        }

    }

    class EditorFocusChangeTask(private val focus: Boolean) : Runnable {
        override fun run() {
            FloatingManager.notifyWebState(focus)
        }
    }

    class EditorTextChangeTask(private val text: String?) : Runnable {
        override fun run() {
            FloatingManager.notifyWebMessage(text)
        }
    }

    /**
     * Type 0 dismisses the detail view, 1 the floating view and 2 the fullscreen view. Any other
     * value does nothing.
     */
    class CloseByTypeTask(private val type: Int) : Runnable {
        override fun run() {
            when (type) {
                0 -> FloatingWindowFactory.dismissDetailView()
                1 -> FloatingWindowFactory.dismissFloatingView()
                2 -> FloatingWindowFactory.dismissFullscreenView()
                else -> {}
            }
        }
    }

    /**
     * The data argument from onOpenPage arrives here as params and is passed on unchanged,
     * including null.
     */
    class OpenPageTask(
        private val type: Int,
        private val url: String,
        private val params: String?
    ) : Runnable {
        override fun run() {
            FloatingManager.reportWebEvent(type, url, params)
        }
    }
}
