package com.bytedance.ttgame.core.gamesdkconfig;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * The SDK's settings from the shipped config. The token and unique id belong to a signed-in user;
 * the account service refuses every sign-in, so they are null.
 */
public class Proxy__GameSdkConfigService implements IGameSdkConfigService {
    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public String getSdkVersion() {
        return config("sdk_version");
    }

    @Override
    public String getGlobalSdkVersion() {
        return config("global_sdk_version");
    }

    private static String config(String key) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return main == null ? null : main.getSdkConfig().rawConfig.optString(key, null);
    }
}
