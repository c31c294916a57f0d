/*
 * Counts Gecko lookups as hits or misses and reports the running totals as one monitor event.
 * recordHit updates two Int counters and a CopyOnWriteArraySet of missed URLs. reportHits reads
 * all three without resetting them, so a second report carries cumulative totals.
 */
package com.bytedance.ttgame.gamelive.player.webview.gecko

import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.framework.monitor.buildJson
import java.util.concurrent.CopyOnWriteArraySet

class GeckoHitCalculator {
    private val TAG: String = "GeckoHitCalculator"
    private var hitCount = 0
    private var unHitCount = 0
    /**
     * Because this is a set, a URL missed many times appears once here while unHitCount still
     * counts every miss: three misses on one URL give unHitCount 3 and one entry.
     */
    private val unHitUrls: MutableSet<String> = CopyOnWriteArraySet();

    fun reportHits() {
        AlogLogger.warn(TAG, "gecko_hit hitCount $hitCount unHit $unHitCount")
        // Skips the event entirely when nothing has been recorded since creation.
        if (hitCount > 0 || unHitCount > 0) {
            SdkEventReporter.monitorEvent(
                    "gecko_hit",
                    null,
                    buildJson(
                            "hitCount" to hitCount,
                            "unHitCount" to unHitCount
                    ),
                    buildJson("unHitUrls" to unHitUrls)
            )
        }
    }

    fun recordHit(url: String, hit: Boolean) {
        when {
            hit -> hitCount++
            else -> {
                unHitCount++
                unHitUrls += url
            }
        }
    }
}
