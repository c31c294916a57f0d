package com.bytedance.ttgame.subprocessrenderview

import android.view.SurfaceHolder

internal class SurfaceCallback(private val renderView: SubProcessRenderView) : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    /**
     * A pending restore takes precedence. Otherwise every change is passed on, a new size of the
     * same surface too, so the render side lays out and draws at that size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (renderView.restoreOnSurfaceChanged) {
            renderView.restoreOnSurfaceChanged  = false
            renderView.proxy.restoreSurface(holder.surface, width, height)
        } else {
            renderView.proxy.notifySurfaceChanged(holder.surface, width, height)
        }
        renderView.surface = holder.surface
        renderView.surfaceWidth = width
        renderView.surfaceHeight = height
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        renderView.surface = null
        renderView.surfaceWidth = 0
        renderView.surfaceHeight = 0
        // The fields are cleared first, so a later resume() finds no surface and does not reattach
        // a destroyed one.
        renderView.proxy.notifySurfaceDestroyed()
    }
}
