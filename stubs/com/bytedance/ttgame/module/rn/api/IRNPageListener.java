package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.base.GSDKError;

import java.util.HashMap;

/** Stand-in for the RN container's API: what happens to an opened RN page. */
public interface IRNPageListener {
    void onWindowCreated(String windowToken);

    void onPageCreated();

    void onNetworkError(GSDKError error);

    void onClose(String windowToken, String inGameId);

    void onMessage(String windowToken, String action, HashMap<String, Object> data, String message);

    void onFailed(String code);
}
