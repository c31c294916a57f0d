/*
 * Callback contract for recording a named event together with a message string.
 */
package com.bytedance.cloudplay.bytemsgsdk.api;

public interface EventLogger {
    void logEvent(String event, String msg);
}
