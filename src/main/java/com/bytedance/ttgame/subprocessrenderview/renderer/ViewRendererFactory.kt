package com.bytedance.ttgame.subprocessrenderview.renderer

import android.content.Context
import android.os.Build

object ViewRendererFactory {
    /**
     * The hidden GL renderer exists only up to API 20 (KITKAT_WATCH); from API 21 the surface's
     * hardware canvas is used, which scales the frame itself.
     */
    fun create(context: Context, scale: Float): ViewRenderer {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            CanvasSurfaceRenderer(scale)
        } else {
            ReflectiveGlRenderer()
        }
    }
}
