/*
 * Draws a View into a Surface through a hardware canvas for the ViewRenderer contract:
 * onSurfaceChanged only stores the surface, and drawView locks a canvas, attaches it to the view,
 * scales, draws, optionally clears and posts it. lockCanvas uses the public call on API 23 and
 * above, and the reflective handle below that.
 */
package com.bytedance.ttgame.subprocessrenderview.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.view.Surface
import android.view.View
import java.lang.reflect.Method

/**
 *
 * @Description hardware accelerated canvas surface renderer
 */
class CanvasSurfaceRenderer(private val scale: Float) : ViewRenderer {

    private var surface: Surface? = null

    override fun onSurfaceChanged(surface: Surface?, width: Int, height: Int) {
        this.surface = surface
    }

    override fun drawView(view: View, clear: Boolean) {
        // With no stored surface, or one that is no longer valid, the frame is skipped silently.
        val surface = surface ?: return
        if (!surface.isValid) return
        var canvas: Canvas? = null
        try {
            canvas = lockCanvas(surface)
            CanvasAttachHelper.attach(canvas, view)
            // A scale of 2f, for example, draws a 100x50 view as 200x100 pixels.
            if (scale != 1f) {
                canvas?.scale(scale, scale)
            }
            view.draw(canvas)
            if (clear) canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        } catch (e: Throwable) {
            // drawing errors are swallowed; a locked canvas is still posted below
        } finally {
            // If lockCanvas threw, canvas stays null and nothing is posted. Otherwise the locked
            // canvas is always unlocked and posted, even after a drawing error.
            if (null == canvas) return
            surface.unlockCanvasAndPost(canvas)

        }

    }

    override fun detachView(view: View?) {
        // do nothing
    }

    companion object {
        private val lockHardwareCanvasMethod: Method =
            Surface::class.java.getDeclaredMethod("lockHardwareCanvas")
    }

    private fun lockCanvas(surface: Surface): Canvas {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surface.lockHardwareCanvas()
        } else {
            lockHardwareCanvasMethod.invoke(surface) as Canvas
        }
    }
}
