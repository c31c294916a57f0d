package com.bytedance.ttgame.gamelive.player.base.floating

import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager

/**
 * Shows the live windows as sub-windows of the activity (TYPE_APPLICATION on its token, so no
 * overlay permission is needed). One window of each kind at a time: creating one dismisses the
 * previous window of that kind.
 */
object FloatingWindowFactory {

    private var detailView: DetailView? = null
    var floatingView: FloatingView? = null
        private set
    private var fullscreenView: FullscreenView? = null

    fun createDetailView(activity: Activity, contentView: FloatingContentLayout): DetailView {
        dismissDetailView()
        val params = layoutParams(activity, 0)
        // The keyboard must not resize the window; DetailView.bounce makes room for it instead.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        return DetailView(activity, contentView, activity.windowManager, params).also {
            it.show()
            detailView = it
        }
    }

    /**
     * isAfreecaTv (the url's platform) makes no difference to this window.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createFloatingView(activity: Activity, contentView: FloatingContentLayout, floatingType: Int,
                           draggable: Boolean, isAfreecaTv: Boolean): FloatingView {
        dismissFloatingView()
        // Not focusable and not touch modal: touches outside the small window reach the game.
        val params = layoutParams(activity, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        return FloatingView(activity, contentView, activity.windowManager, params, floatingType, draggable).also {
            it.show()
            floatingView = it
        }
    }

    fun createFullscreenView(activity: Activity, contentView: FloatingContentLayout): FullscreenView {
        dismissFullscreenView()
        val params = layoutParams(activity, 0)
        return FullscreenView(activity, contentView, activity.windowManager, params).also {
            it.show()
            fullscreenView = it
        }
    }

    fun dismissDetailView() {
        detailView?.dismiss()
        detailView = null
    }

    fun dismissFloatingView() {
        floatingView?.dismiss()
        floatingView = null
    }

    fun dismissFullscreenView() {
        fullscreenView?.dismiss()
        fullscreenView = null
    }

    private fun layoutParams(activity: Activity, flags: Int): WindowManager.LayoutParams {
        return WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        ).apply {
            token = activity.window.attributes.token
            gravity = Gravity.TOP or Gravity.START
        }
    }
}
