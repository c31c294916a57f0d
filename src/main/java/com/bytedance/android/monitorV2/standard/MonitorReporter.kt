/*
 * Declares how a view's metrics are reported together with a container error, and how single field
 * values are reported.
 */
package com.bytedance.android.monitorV2.standard

import android.view.View
import com.bytedance.android.monitorV2.entity.BaseInfo

interface MonitorReporter {
    fun reportMetrics(view: View, metrics: BaseInfo, error: ContainerError)
    fun reportValue(view: View, field: String, value: Any)
}
