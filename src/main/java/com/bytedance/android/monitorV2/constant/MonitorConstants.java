package com.bytedance.android.monitorV2.constant;

/**
 * Monitor switches, read from system properties of the same name.
 */
public class MonitorConstants {

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
