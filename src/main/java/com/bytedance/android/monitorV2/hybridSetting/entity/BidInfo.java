package com.bytedance.android.monitorV2.hybridSetting.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings' per-bid configs, keyed by bid. Empty until settings are loaded.
 */
public class BidInfo {

    public Map<String, BidConfig> configs = new HashMap<>();

    public BidConfig get(String bid) {
        return bid == null ? null : configs.get(bid);
    }

    @Override
    public String toString() {
        return "BidInfo" + configs.keySet();
    }

    /**
     * Sampling for one bid. The event maps hold 1 (sample) or 0 (drop) per event type, one map per
     * container type; custom event names go in customSample. hitSample says whether this device
     * is in the bid's sample at all. sampleLevel is the highest canSample level a custom event may
     * have and still be sampled when neither map names it.
     */
    public static class BidConfig {
        public String bid = "";
        public boolean hitSample;
        public long settingId;
        public int sampleLevel;
        public Map<String, Integer> webSample = new HashMap<>();
        public Map<String, Integer> lynxSample = new HashMap<>();
        public Map<String, Integer> defaultSample = new HashMap<>();
        public Map<String, Integer> customSample = new HashMap<>();
    }
}
