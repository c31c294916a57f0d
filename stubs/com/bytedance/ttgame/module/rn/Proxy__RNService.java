package com.bytedance.ttgame.module.rn;

import android.app.Activity;

import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.IRNService;

import java.util.HashMap;

/** Stand-in for the RN container's page service: opens pages in the same container as the engine. */
public class Proxy__RNService implements IRNService {
    @Override
    public void appOpenMarketUrl(Activity activity, String url, String inGameId, HashMap<String, Object> params, IRNPageListener listener) {
        Proxy__RNEngineService.open(activity, url, params, listener);
    }
}
