/*
 * Base class for content hosted in a FloatingRootLayout: the root calls onAttachToWindow from show
 * and onDismiss from dismiss, and dismiss here forwards to the root. The other hooks do nothing
 * unless overridden.
 */
package com.bytedance.ttgame.gamelive.player.base.floating

import android.content.Context
import android.util.AttributeSet
import com.bytedance.ttgame.gamelive.player.base.views.LifecycleFrameLayout

open class FloatingContentLayout : LifecycleFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Null until onAttachToWindow, so dismiss before attachment does nothing.
     */
    protected var floatingParentView: FloatingRootLayout? = null

    open fun onAttachToWindow(parent: FloatingRootLayout) {
        this.floatingParentView = parent
    }

    open fun onDismiss() {

    }

    open fun dismiss() {
        floatingParentView?.dismiss()
    }

    open fun back() {

    }

    open fun close() {

    }

    open fun fullscreen() {

    }

    open fun mute() {

    }

    open fun unMute() {

    }

    companion object {
        private const val TAG = "FloatingContentLayout"
    }

}
