package com.bytedance.ttgame.module.cloud.api;

/** The game's pages kept by the SDK's cloud settings. */
public interface ICloudService {
    String userProtocolUrl();

    String privatePolicyUrl();
}
