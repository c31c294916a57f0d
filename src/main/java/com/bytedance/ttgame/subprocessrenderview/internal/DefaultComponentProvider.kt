/*
 * Supplies the library's own ViewRenderActivity and ViewRenderService classes as the
 * ViewRenderConfig used when start gets none.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

import com.bytedance.ttgame.subprocessrenderview.ViewRenderConfig

class DefaultComponentProvider : ViewRenderConfig {

    override fun getActivityClass(): Class<out ViewRenderActivity> = ViewRenderActivity::class.java

    override fun getServiceClass(): Class<out ViewRenderService> = ViewRenderService::class.java
}
