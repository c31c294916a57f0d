package com.bytedance.ttgame.sdk.module.bridge;

import java.util.Map;

/** Stand-in for the RN container's bridge API: the reply to a JS call, a success or a failure. */
public interface IResultCallback {
    void onSuccess(Map<String, ?> result);

    void onFailed(Map<String, ?> result);
}
