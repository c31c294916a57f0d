package com.bytedance.ttgame.subprocessrenderview.renderer

import android.graphics.Canvas
import android.view.View

/**
 * The step between locking the surface's canvas and drawing the view onto it. The view is laid
 * out in the render activity's window, so View.draw on the locked hardware canvas needs nothing
 * more here; this is the one place to prepare the canvas for a view if a platform needs it.
 */
object CanvasAttachHelper {
    fun attach(canvas: Canvas?, view: View) {
    }
}
