/*
 * Sizes and centres the large live window from a scale shared by all instances, fills the window
 * with the content view, and turns each press of the back key into a single back() on the content.
 */
package com.bytedance.ttgame.gamelive.player.base.floating

import android.content.Context
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * The large live window, centred, sized by the scale of the screen. The back key goes to the
 * content's back().
 */
class FullscreenView(
    context: Context,
    contentView: FloatingContentLayout,
    windowManager: WindowManager,
    windowLayoutParams: WindowManager.LayoutParams
) : FloatingRootLayout(context, contentView, windowManager, windowLayoutParams) {

    companion object {
        /**
         * Read only in init, so setScale must run before a FullscreenView is built; a later change
         * does not resize windows already built.
         */
        private var scale = 1F

        fun setScale(scale: Float) {
            this.scale = scale
        }
    }

    init {
        val metrics = context.resources.displayMetrics
        windowLayoutParams.width = (metrics.widthPixels * scale).toInt()
        windowLayoutParams.height = (metrics.heightPixels * scale).toInt()
        // Each offset is half the spare room; with the top-start gravity these are offsets from
        // the top-left, e.g. 1080 wide at scale 0.8 gives width 864 and x 108.
        windowLayoutParams.x = (metrics.widthPixels - windowLayoutParams.width) / 2
        windowLayoutParams.y = (metrics.heightPixels - windowLayoutParams.height) / 2
        addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        isFocusableInTouchMode = true
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up event are consumed, but back() runs only on the up, so one
            // press acts once.
            if (event.action == KeyEvent.ACTION_UP) {
                contentView.back()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
