package com.bytedance.ttgame.main.internal;

/** The game SDK's own settings and the signed-in player's ids. */
public interface IGameSdkConfigService {
    String getSdkVersion();

    String getGlobalSdkVersion();

    String getAccessToken();

    String getUniqueId();
}
