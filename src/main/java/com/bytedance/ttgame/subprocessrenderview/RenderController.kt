/*
 * Contract for a controller class that SubProcessRenderView.startRender passes by class: it builds
 * a view of type V inside a FrameLayout with a bundle and scale, receives JSON requests for that
 * view, and is told when the view is destroyed.
 */
package com.bytedance.ttgame.subprocessrenderview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ttgame.subprocessrenderview.internal.ChildMessageSender
import org.json.JSONException
import org.json.JSONObject

/**
 * V is the view type that createView returns and that onViewDestroyed and onRequest receive.
 */
interface RenderController<V: View> {
    fun onViewDestroyed(context: Context?, rootView: V?)
    @Throws(JSONException::class)
    fun onRequest(context: Context?, rootView: V?, request: JSONObject?)
    @Throws(IllegalAccessException::class)
    fun createView(context: Context?, rootView: FrameLayout?, bundle: Bundle?, scale: Float): V
    fun setRenderConfig(config: ChildMessageSender)
}
