/*
 * Turns the loaded monitor settings into sampling verdicts for events. The boolean checks read a
 * BidConfig's per-container map (web, Lynx or default) or compare a level, and each passes only
 * when the config's hitSample flag is set. The int lookups reach the settings through the
 * HybridMultiMonitor singleton and map the stored value through result.
 */
package com.bytedance.android.monitorV2.util;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.hybridSetting.entity.BidInfo;

import java.util.Map;

/**
 * Sampling verdicts from the loaded settings. The *Result methods return 1 (hit), 0 (miss) or -1
 * when the settings do not name the event.
 */
public class SampleUtils {

    public static boolean isSampledWeb(String eventType, BidInfo.BidConfig config) {
        return isSampled(eventType, config, config.webSample);
    }

    public static boolean isSampledLynx(String eventType, BidInfo.BidConfig config) {
        return isSampled(eventType, config, config.lynxSample);
    }

    public static boolean isSampledDefault(String eventType, BidInfo.BidConfig config) {
        return isSampled(eventType, config, config.defaultSample);
    }

    /**
     * An event passes only when hitSample is set and its entry is exactly 1, so a missing entry, 0
     * or 2 all fail.
     */
    private static boolean isSampled(String eventType, BidInfo.BidConfig config, Map<String, Integer> events) {
        Integer on = events.get(eventType);
        return config.hitSample && on != null && on == 1;
    }

    public static int sampleResult(String bid, String eventName) {
        // A bid with no config gives -1, the same as an event the settings do not name.
        BidInfo.BidConfig config =
                HybridMultiMonitor.getInstance().getHybridSettingManager().getBidInfo().get(bid);
        if (config == null) {
            return -1;
        }
        return result(config.customSample.get(eventName));
    }

    public static int eventSampleResult(String eventName) {
        return result(HybridMultiMonitor.getInstance().getHybridSettingManager()
                .getResponse().allEventSample.get(eventName));
    }

    /**
     * With sampleLevel 2, canSample 0 to 2 pass and 3 fails.
     */
    public static boolean isSampledByLevel(BidInfo.BidConfig config, int canSample) {
        return config.hitSample && canSample <= config.sampleLevel;
    }

    private static int result(Integer value) {
        // Any stored value other than 1 counts as a miss, so 2 gives 0 and not 1.
        return value == null ? -1 : (value == 1 ? 1 : 0);
    }
}
