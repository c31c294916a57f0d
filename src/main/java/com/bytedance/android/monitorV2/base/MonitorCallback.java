/*
 * A single-method listener handed each MonitorEvent, so a Java lambda can implement it.
 */
package com.bytedance.android.monitorV2.base;

public interface MonitorCallback {
    void onEvent(MonitorEvent event);
}
