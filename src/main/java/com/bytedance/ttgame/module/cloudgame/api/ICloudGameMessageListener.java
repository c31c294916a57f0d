/*
 * Gets a sent message's result by its id, and incoming messages.
 */
package com.bytedance.ttgame.module.cloudgame.api;

import com.bytedance.ttgame.base.GSDKError;

public interface ICloudGameMessageListener {
    void onSendResult(GSDKError error, String messageId);

    void onReceive(CloudGameMessage message);
}
