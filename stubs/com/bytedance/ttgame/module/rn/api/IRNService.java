package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;

import java.util.HashMap;

/** Stand-in for the RN container's API: opens RN pages. */
public interface IRNService {
    void appOpenMarketUrl(Activity activity, String url, String inGameId, HashMap<String, Object> params, IRNPageListener listener);
}
