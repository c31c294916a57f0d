/*
 * Wraps a content view in a view added straight to the WindowManager: show adds it with the given
 * params and then notifies the content, and dismiss removes it and notifies the content once.
 */
package com.bytedance.ttgame.gamelive.player.base.floating

import android.content.Context
import android.widget.FrameLayout
import android.view.WindowManager

open class FloatingRootLayout(
    context: Context,
    val contentView: FloatingContentLayout,
    protected val windowManager: WindowManager,
    protected val windowLayoutParams: WindowManager.LayoutParams
) : FrameLayout(context) {

    private var isShowing = false

    open fun show() {
        isShowing = true
        windowManager.addView(this, windowLayoutParams)
        contentView.onAttachToWindow(this)
    }

    open fun dismiss() {
        // Makes dismiss a no-op before show or when repeated, so onDismiss runs once per show.
        if (!isShowing) {
            return
        }
        isShowing = false
        try {
            windowManager.removeViewImmediate(this)
        } catch (e: Throwable) {
            // Failures while removing the view are ignored.
        }
        contentView.onDismiss()
    }

}
