/*
 * Renders a View into a Surface by driving the platform's hidden GL HardwareRenderer entirely
 * through reflection. The companion resolves the needed classes, methods and fields once, and the
 * constructor creates a renderer instance. The first onSurfaceChanged initializes that renderer
 * and captures its internal HardwareCanvas, while later calls only rebind the surface and resize.
 * drawView then runs one frame: begin, build the view's display list, prepare, draw it, post-draw
 * and swap. detachView destroys GPU resources and drops the cached state.
 */
package com.bytedance.ttgame.subprocessrenderview.renderer

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.DisplayList
import android.view.HardwareCanvas
import android.view.HardwareRenderer
import android.view.Surface
import android.view.View
import com.bytedance.ttgame.subprocessrenderview.utils.ReflectionUtils
import java.util.HashMap

/**
 *
 * @Description renders views through the hidden GL HardwareRenderer via reflection
 */
class ReflectiveGlRenderer : ViewRenderer {

    /**
     * Lookups run once for the class. Where a call has two candidate signatures, the code uses
     * whichever lookup returned non-null.
     */
    companion object {
        private val glRendererClass =
            Class.forName("android.view.HardwareRenderer\$GlRenderer")
        private val attachInfoClass =
            Class.forName("android.view.View\$AttachInfo")

        private val createGlRendererMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "createGlRenderer", arrayOf<Class<*>>(Integer.TYPE, java.lang.Boolean.TYPE))
        private val initializeMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "initializeIfNeeded", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE, Surface::class.java))
        private val setupMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "setup", arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE))
        private val updateSurfaceMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "updateSurface", arrayOf<Class<*>>(Surface::class.java))
        private val destroyMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "destroy", arrayOf<Class<*>>(java.lang.Boolean.TYPE))
        private val destroyHardwareResourcesMethod =
            ReflectionUtils.findMethod(HardwareRenderer::class.java, "destroyHardwareResources", arrayOf<Class<*>>(View::class.java))
        private val onPostDrawMethod = ReflectionUtils.findMethod(glRendererClass, "onPostDraw", null)
        private val swapBuffersMethod =
            ReflectionUtils.findMethod(glRendererClass, "swapBuffers", arrayOf<Class<*>>(Integer.TYPE))
        private val checkRenderContextUnsafeMethod =
            ReflectionUtils.findMethod(glRendererClass, "checkRenderContextUnsafe", null)
        private val checkCurrentMethod = ReflectionUtils.findMethod(glRendererClass, "checkCurrent", null)
        private val beginFrameMethod = ReflectionUtils.findMethod(
            glRendererClass, "beginFrame", arrayOf<Class<*>>(HardwareCanvas::class.java, Rect::class.java,
            Integer.TYPE)
        )
        private val prepareFrameMethod =
            ReflectionUtils.findMethod(glRendererClass, "prepareFrame", arrayOf<Class<*>>(Rect::class.java))
        private val buildDisplayListMethod = ReflectionUtils.findMethod(
            glRendererClass, "buildDisplayList", arrayOf<Class<*>>(View::class.java,
            HardwareCanvas::class.java)
        )

        private val attachInfoField = ReflectionUtils.findField(View::class.java, "mAttachInfo")
        private val hardwareRendererField =
            ReflectionUtils.findField(attachInfoClass, "mHardwareRenderer")

        private val swapBuffersWithRectMethod = ReflectionUtils.findMethod(
            glRendererClass, "swapBuffers",
            arrayOf<Class<*>>(Integer.TYPE, Rect::class.java)
        )

        private val createGlRendererWithFlagsMethod = ReflectionUtils.findMethod(
            HardwareRenderer::class.java, "createGlRenderer",
            arrayOf<Class<*>>(Integer.TYPE, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE)
        )

        private val canvasField = ReflectionUtils.findField(glRendererClass, "mCanvas")
        private val redrawClipField = ReflectionUtils.findField(glRendererClass, "mRedrawClip")
    }

    private var initialized = false
    /**
     * Uses the two-argument createGlRenderer when it was found; otherwise it calls the
     * three-argument variant with an extra false flag.
     */
    private val renderer: Any? =
        createGlRendererMethod?.invoke(null, 2, false) ?: createGlRendererWithFlagsMethod.invoke(null, 2, false, false)
    private var hardwareCanvas : HardwareCanvas? = null
    private val savedAttachInfos : HashMap<View, Any?> = HashMap()

    /**
     * The first call initializes the renderer against the surface and size, then reads its
     * internal mCanvas, which drawView requires. Every later call only swaps in the new surface
     * and re-runs setup with the new size.
     */
    override fun onSurfaceChanged(surface: Surface?, width: Int, height: Int) {
        if (!initialized) {
            initialized = true
            initializeMethod.invoke(renderer, width, height, surface)
            hardwareCanvas = canvasField.get(renderer) as HardwareCanvas
        } else {
            updateSurfaceMethod.invoke(renderer, surface)
            setupMethod.invoke(renderer, width, height)
        }
    }

    override fun drawView(view: View, clear: Boolean) {
        val canvas = hardwareCanvas ?: return
        // Whichever context check exists supplies the value that beginFrame receives as its third
        // argument.
        val clip = checkRenderContextUnsafeMethod?.invoke(renderer)
            ?: checkCurrentMethod.invoke(renderer)
        beginFrameMethod.invoke(renderer, canvas, null, clip)
        // The view's AttachInfo points at this renderer only while its display list is built, and
        // it is set back to null right after.
        setAttachInfoRenderer(view, renderer)
        val displayList = buildDisplayListMethod.invoke(renderer, view, canvas) as DisplayList?
        setAttachInfoRenderer(view, null)
        // The status from prepareFrame is OR-ed with the display-list draw status, and the
        // combined value is handed to swapBuffers.
        var status = prepareFrameMethod.invoke(renderer, null) as Int
        if (displayList != null) {
            status = status or canvas.drawDisplayList(displayList, redrawClipField.get(renderer) as Rect, 1)
        }
        // With clear set, the canvas is wiped to transparent after the display list has been
        // drawn.
        if (clear) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }
        onPostDrawMethod.invoke(renderer)
        // Uses the single-argument swapBuffers when it was found; otherwise it uses the variant
        // that takes a Rect, passing null for it.
        if (swapBuffersMethod != null) {
            swapBuffersMethod.invoke(renderer, status)
        } else {
            swapBuffersWithRectMethod.invoke(renderer, status, null)
        }
    }

    /**
     * Caches each view's AttachInfo on first use, so later calls skip the field read. A null
     * AttachInfo does not count as a cache hit, so it is re-read on the next call, and nothing is
     * written while it is null.
     */
    private fun setAttachInfoRenderer(view: View, value: Any?) {
        var attachInfo = savedAttachInfos[view]
        if (attachInfo == null) {
            attachInfo = attachInfoField.get(view)
            savedAttachInfos[view] = attachInfo
        }
        if (attachInfo != null) {
            hardwareRendererField[attachInfo] = value
        }
    }

    /**
     * Frees the view's hardware resources when a view is given, then destroys the renderer and
     * drops the captured canvas and the cached AttachInfos, so later drawView calls return early.
     */
    override fun detachView(view: View?) {
        if (view != null) {
            destroyHardwareResourcesMethod.invoke(renderer, view)
        }
        destroyMethod.invoke(renderer, true)
        hardwareCanvas = null
        savedAttachInfos.clear()
    }

}
