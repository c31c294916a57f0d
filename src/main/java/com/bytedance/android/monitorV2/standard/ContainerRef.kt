/*
 * Holds a container view weakly, so view() returns null once the view has been collected.
 */
package com.bytedance.android.monitorV2.standard

import android.view.View
import java.lang.ref.WeakReference

/**
 * 弱引用持有容器 view 及其类型
 */
class ContainerRef(container: View, val type: String) {
    private val containerRef = WeakReference(container)
    fun view() = containerRef.get()
}
