/*
 * Answers the terms-page urls from the shipped SDK config's raw JSON, looking it up through
 * ModuleManager's core service each time.
 */
package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

/** The terms pages, from the shipped SDK config. */
public class Proxy__CloudService implements ICloudService {
    @Override
    public String userProtocolUrl() {
        return config("user_protocol_url");
    }

    @Override
    public String privatePolicyUrl() {
        return config("privacy_policy_url");
    }

    private static String config(String key) {
        // optString gives an empty string for a missing key; a null core service throws here.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().rawConfig.optString(key);
    }
}
