/*
 * Gives access to the SDK's settings as a single SdkConfig.
 */
package com.bytedance.ttgame.main.internal;

public interface ICoreInternalService {
    SdkConfig getSdkConfig();
}
