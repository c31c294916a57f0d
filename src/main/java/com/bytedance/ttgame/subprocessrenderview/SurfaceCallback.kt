package com.bytedance.ttgame.subprocessrenderview

import android.view.SurfaceHolder

internal class SurfaceCallback(private val renderView: SubProcessRenderView) : SurfaceHolder.Callback {

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    /**
     * A pending restore takes precedence. A plain attach happens only when no surface was held, so
     * later size changes just update the stored size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (renderView.restoreOnSurfaceChanged) {
            renderView.restoreOnSurfaceChanged  = false
            renderView.proxy.restoreSurface(holder.surface, width, height)
        } else if (renderView.surface == null){
            renderView.proxy.attachSurface(holder.surface, width, height)
        }
        // Stored after the proxy call so the null check above sees the previous state.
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
        renderView.proxy.detachSurface()
    }
}
