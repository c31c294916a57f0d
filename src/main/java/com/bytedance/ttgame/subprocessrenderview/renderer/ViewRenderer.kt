package com.bytedance.ttgame.subprocessrenderview.renderer

import android.view.Surface
import android.view.View

/**
 * Draws the render side's view onto the host's surface, one frame per drawView call.
 */
interface ViewRenderer {
    fun onSurfaceChanged(surface: Surface?, width: Int, height: Int)

    /**
     * With clear set, the frame is posted transparent.
     */
    fun drawView(view: View, clear: Boolean)

    fun detachView(view: View?)
}
