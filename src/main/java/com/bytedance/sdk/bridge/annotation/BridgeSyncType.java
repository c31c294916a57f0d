package com.bytedance.sdk.bridge.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only: at run time these are plain Strings, and nothing rejects other values.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BridgeSyncType {
}
