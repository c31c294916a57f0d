package com.bytedance.ttgame.main.internal;

/** The SDK's own settings and the signed-in user's token, as the modules see them. */
public interface IGameSdkConfigService {
    String getAccessToken();

    String getUniqueId();

    String getSdkVersion();

    String getGlobalSdkVersion();
}
