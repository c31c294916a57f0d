/*
 * Keeps per-monitor-id field maps for metrics and extras, plus a container binding for each id, in
 * one process-wide singleton. Callers write fields with putMetric or putExtra and bind an id to a
 * view with bindContainer. collectMetrics or collectExtras then gathers the maps of every id bound
 * to that view. An id is reachable through a view only after bindContainer, and removeMonitor
 * clears that id from all three maps.
 */
package com.bytedance.android.monitorV2.standard

import android.view.View
import com.bytedance.android.monitorV2.entity.BaseInfo
import com.bytedance.android.monitorV2.entity.StandardInfo

object MonitorRegistry {
    private val metrics = mutableMapOf<String, MutableMap<String, Any>>()
    private val extras = mutableMapOf<String, MutableMap<String, Any>>()
    private val containers = mutableMapOf<String, ContainerRef>()

    fun putMetric(monitorId: String, field: String, value: Any) {
        getOrCreateMetrics(monitorId)[field] = value
    }

    fun putExtra(monitorId: String, field: String, value: Any) {
        getOrCreateExtras(monitorId)[field] = value
    }

    /**
     * Reading an unknown id creates and stores an empty map for it, so these getters change the
     * registry.
     */
    fun getMetrics(monitorId: String): MutableMap<String, Any> =
        getOrCreateMetrics(monitorId)

    fun getExtras(monitorId: String): MutableMap<String, Any> =
        getOrCreateExtras(monitorId)

    fun bindContainer(monitorId: String, container: ContainerRef) {
        containers[monitorId] = container
    }

    fun getContainer(monitorId: String) = containers[monitorId]

    /**
     * Scans every binding in turn and compares views with equals. A collected view reads as null,
     * so it never matches a non-null view. Several ids may share one view, and each of them is
     * returned.
     */
    fun findMonitorIds(view: View): MutableList<String> {
        val ids = mutableListOf<String>()
        containers.entries.forEach {
            if (it.value.view() == view) {
                ids.add(it.key)
            }
        }
        return ids
    }

    fun collectMetrics(view: View): BaseInfo {
        val list = mutableListOf<MutableMap<String, Any>>()
        findMonitorIds(view).forEach {
            list.add(getMetrics(it))
        }
        return BaseInfo(list)
    }

    fun collectExtras(view: View): StandardInfo {
        val list = mutableListOf<MutableMap<String, Any>>()
        findMonitorIds(view).forEach {
            list.add(getExtras(it))
        }
        return StandardInfo(list)
    }

    /**
     * Drops the container binding too, so collect calls no longer find this id afterwards.
     */
    fun removeMonitor(monitorId: String) {
        metrics.remove(monitorId)
        extras.remove(monitorId)
        containers.remove(monitorId)
    }

    private fun getOrCreateMetrics(monitorId: String): MutableMap<String, Any> =
        metrics.getOrPut(monitorId) { mutableMapOf() }

    private fun getOrCreateExtras(monitorId: String): MutableMap<String, Any> =
        extras.getOrPut(monitorId) { mutableMapOf() }
}
