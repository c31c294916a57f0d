package com.bytedance.ttgame.subprocessrenderview.internal

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Holds the target view so it is measured, laid out and gets touches, but never draws to the
 * screen; frames reach the surface only through ViewRenderer.
 */
class ContainerLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Hidden states are dropped, so children keep seeing VISIBLE even after the task is moved to
     * the back.
     */
    override fun dispatchWindowVisibilityChanged(visibility: Int) {
        // Only forward the visible state to children
        if (visibility == View.VISIBLE) {
            super.dispatchWindowVisibilityChanged(visibility)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Intentionally empty: no drawing
    }

    override fun draw(canvas: Canvas) {
        // Intentionally empty: no drawing
    }

    override fun drawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean {
        // Intentionally empty: no drawing
        return false
    }

    override fun dispatchGetDisplayList() {
        // Intentionally empty: no drawing
    }
}
