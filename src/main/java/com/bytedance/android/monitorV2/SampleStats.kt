package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.base.MonitorEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * In-memory counters of what the reporter saw, keyed "kind:event:bid": the setting bid of each
 * sent report, each bid seen, each sampling verdict and each sampled event.
 */
class SampleStats {
    private val counts = ConcurrentHashMap<String, AtomicLong>()

    private fun add(key: String) {
        counts.getOrPut(key) { AtomicLong() }.incrementAndGet()
    }

    fun recordSettingBid(eventType: String, settingBid: String) = add("setting:$eventType:$settingBid")

    fun recordBidSeen(eventType: String, bid: String) = add("seen:$eventType:$bid")

    fun recordEvent(event: MonitorEvent, bid: String, sampled: Boolean) =
        add("verdict:${event.eventType}:$bid:$sampled")

    fun recordSampled(eventType: String, bid: String) = add("sampled:$eventType:$bid")

    companion object {
        val instance = SampleStats()
    }
}
