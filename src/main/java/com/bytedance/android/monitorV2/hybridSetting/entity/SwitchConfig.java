package com.bytedance.android.monitorV2.hybridSetting.entity;

/**
 * Feature switches from the settings; all off until settings are loaded.
 */
public class SwitchConfig {

    public boolean blankDetect;

    public boolean isBlankDetectEnabled() {
        return blankDetect;
    }

    @Override
    public String toString() {
        return "SwitchConfig{blankDetect=" + blankDetect + '}';
    }
}
