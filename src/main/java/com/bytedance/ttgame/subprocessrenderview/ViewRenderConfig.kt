/*
 * Names the activity and service subclasses to use; init forwards an optional instance to the
 * proxy.
 */
package com.bytedance.ttgame.subprocessrenderview

import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderActivity
import com.bytedance.ttgame.subprocessrenderview.internal.ViewRenderService

interface ViewRenderConfig {
    fun getActivityClass(): Class<out ViewRenderActivity>
    fun getServiceClass(): Class<out ViewRenderService>
}
