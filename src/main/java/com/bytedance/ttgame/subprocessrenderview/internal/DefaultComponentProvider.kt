package com.bytedance.ttgame.subprocessrenderview.internal

import com.bytedance.ttgame.subprocessrenderview.ViewRenderConfig

/**
 * Used when start gets no componentProvider: the library's own activity and service.
 */
class DefaultComponentProvider : ViewRenderConfig {

    override val activityClass: Class<out ViewRenderActivity>
        get() = ViewRenderActivity::class.java

    override val serviceClass: Class<out ViewRenderService>
        get() = ViewRenderService::class.java
}
