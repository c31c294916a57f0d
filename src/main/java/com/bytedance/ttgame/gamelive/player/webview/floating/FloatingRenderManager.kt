/*
 * Keeps at most one SubProcessRenderView for the floating window in a field. On the first call,
 * obtainRenderView creates the view and starts rendering FloatingRenderDelegate, passing the mode
 * in a bundle. Later calls reuse the cached view: they set its surface format, resume it and send
 * a change_type request. hideRenderView pauses and detaches the cached view while keeping it.
 * destroyRenderView releases it and clears the field so the next obtain builds a new one. Both
 * hide and destroy ignore any view other than the cached one.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig
import com.bytedance.ttgame.subprocessrenderview.SubProcessRenderView
import com.bytedance.ttgame.subprocessrenderview.ViewRenderConfig
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderService
import org.json.JSONObject

internal object FloatingRenderManager {
    //子进程渲染页面
    private var renderView: SubProcessRenderView? = null

    fun obtainRenderView(context: Context, mode: Int): SubProcessRenderView {
        val render = renderView
        if (render == null) {
            // Built on the application context, so the cached view holds that context rather than
            // the caller's.
            val renderView = SubProcessRenderView(context.applicationContext)
            // A notification provider class is passed only when the manufacturer equals "meizu",
            // ignoring case; on other devices the argument is null.
            val clazz =
                if ("meizu".equals(Build.MANUFACTURER, ignoreCase = true)) FloatingNotificationProvider::class.java else null
            renderView.init(
                    WebViewPlayerConfig.floatingFps,
                    WebViewPlayerConfig.skipFrameCount,
                    WebViewPlayerConfig.scaleCoefficient,
                    WebViewPlayerConfig.getStayFrontTime(),
                    clazz,
                    RenderClassProvider()
                )

            val bundle = Bundle()
            // On first creation the mode travels in the bundle, and createOffscreenView reads it
            // as PAGE_TYPE.
            bundle.putInt(FloatingRenderDelegate.PAGE_TYPE, mode)
            renderView.startRender(FloatingRenderDelegate::class.java, bundle)
            FloatingRenderManager.renderView = renderView
        } else {
            //先更新模式再显示
            if (mode == 2 || mode == 0) {
                render.getSurfaceView().holder.setFormat(PixelFormat.TRANSPARENT)
            } else {
                render.getSurfaceView().holder.setFormat(PixelFormat.OPAQUE)
            }
            render.resume()
            render.sendRequest(JSONObject().apply {
                put(FloatingRenderDelegate.REQUEST, FloatingRenderDelegate.CHANGE_TYPE)
                put(FloatingRenderDelegate.PAGE_TYPE, mode)
            })
        }
        // This reads the object field, not the local in the if-branch. The field was just assigned
        // on creation and was already non-null on reuse, so the assertion holds in both cases.
        return renderView!!
    }

    class RenderClassProvider : ViewRenderConfig {
        override fun getActivityClass(): Class<out ViewRenderActivity> {
            // VERSION_CODES.R is API 30, so API 29 and lower use the Lower29 classes.
            // usePlayerProcess chooses between the player-process and main-process pairs.
            return if (WebViewPlayerConfig.usePlayerProcess)
                (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) Lower29PlayerProcessRenderActivity::class.java else Upper30PlayerProcessRenderActivity::class.java)
            else
                (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) Lower29MainProcessRenderActivity::class.java else Upper30MainProcessRenderActivity::class.java)
        }

        override fun getServiceClass(): Class<out ViewRenderService> {
            return if (WebViewPlayerConfig.usePlayerProcess) PlayerProcessRenderService::class.java else MainProcessRenderService::class.java
        }
    }

    fun hideRenderView(renderView: SubProcessRenderView, request: JSONObject? = null) {
        // A view that is no longer the cached one, for example after destroyRenderView, is left
        // untouched.
        if (FloatingRenderManager.renderView == renderView) {
            request?.run {
                renderView.sendRequest(request)
            }
            renderView.pause()
            renderView.resetAverageFPS()
            val parent = renderView.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(renderView)
            }
        }
    }

    fun destroyRenderView(render: SubProcessRenderView, request: JSONObject? = null) {
        if (renderView == render) {
            render.destroy(request)
            // Clearing the field makes the next obtainRenderView create and start a new view.
            renderView = null
        }
    }
}
