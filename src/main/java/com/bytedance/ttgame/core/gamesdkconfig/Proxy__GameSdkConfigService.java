package com.bytedance.ttgame.core.gamesdkconfig;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * The SDK versions from the shipped config. The player's token and id come from a sign-in, which
 * the account service here always refuses, so they stay empty.
 */
public class Proxy__GameSdkConfigService implements IGameSdkConfigService {
    @Override
    public String getSdkVersion() {
        return config("sdk_version");
    }

    @Override
    public String getGlobalSdkVersion() {
        return config("global_sdk_version");
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public String getUniqueId() {
        return "";
    }

    private static String config(String key) {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().rawConfig.optString(key);
    }
}
