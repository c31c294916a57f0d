package com.bytedance.ttgame.sdk.module.bridge;

import java.util.Map;

/** Stand-in for the RN container's bridge API: the reply to a JS call. */
public interface IResultCallback {
    void onFailed(Map<String, ?> result);
}
