/*
 * Carries the hybrid monitor settings returned for a request: bid and switch configuration, update
 * time, duration, a settings id and a sample value per event name, with toString for logging.
 */
package com.bytedance.android.monitorV2.hybridSetting.entity;

import java.util.HashMap;
import java.util.Map;

public class HybridSettingResponse {
    /**
     * bid info
     */
    public BidInfo bidInfo = new BidInfo();
    /**
     * hybrid monitor config
     */
    public SwitchConfig switchConfig = new SwitchConfig();
    /**
     * update time
     */
    public long updateTime = 0;
    /**
     * time duration
     */
    public int duration;

    /**
     * settings id
     */
    public long settingId;

    /**
     * event log sample per event name
     */
    public Map<String, Integer> allEventSample = new HashMap<>();

    /**
     * Fields print in declaration order. Only updateTime is wrapped in single quotes, and the
     * nested objects and the map print through their own toString.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HybridSettingResponse{");
        sb.append("bidInfo=").append(bidInfo);
        sb.append(", switchConfig=").append(switchConfig);
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", settingId=").append(settingId);
        sb.append(", allEventSample=").append(allEventSample);
        sb.append('}');
        return sb.toString();
    }
}
