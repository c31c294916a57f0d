package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;

import java.util.Map;

/** Stand-in for the RN container's API: the RN engine, its native bridge modules and its pages. */
public interface IRNEngineService {
    void registerRNAPI(ICommonBridgeInterface api);

    void appOpenMarketUrl(Activity activity, String url, String inGameId, Map<String, Object> params, IRNPageListener listener);
}
