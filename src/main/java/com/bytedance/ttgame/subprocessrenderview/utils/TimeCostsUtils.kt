/*
 * Keeps named wall-clock timestamps for ad hoc timing logs, and every method does nothing unless
 * timing is enabled.
 */
package com.bytedance.ttgame.subprocessrenderview.utils

import android.util.Log
import java.util.HashMap

/**
 *
 * @Description print time costs
 */
object TimeCostsUtils {

    private const val TAG = "TimeCostsUtils"

    private var enabled: Boolean = false
    /**
     * Shared map from tag to the last recorded time in ms. start and logInterval overwrite it;
     * printCost only reads it.
     */
    private val timestamps = HashMap<String, Long>()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun start(tag: String) {
        if (!enabled) return
        timestamps[tag] = System.currentTimeMillis()
    }

    fun printCost(tag: String) {
        if (!enabled) return
        // Without an earlier start or logInterval for this tag, nothing is logged.
        val start = timestamps[tag] ?: return
        val now = System.currentTimeMillis()
        Log.e(TAG, "[$tag] Costs ${now - start}ms")
    }

    fun logInterval(tag: String) {
        if (!enabled) return
        val now = System.currentTimeMillis()
        val last = timestamps[tag]
        if (last != null) {
            Log.e(TAG, "[$tag] Interval from last record is ${now - last}ms")
        }
        // Each call re-stamps the tag, so calls at 100 ms and 250 ms log an interval of 150 ms.
        timestamps[tag] = now
    }

}
