/*
 * Events a Channel raises toward its owner: connection state, raw message text, parsed commands,
 * failures and newly announced streams.
 */
package com.bytedance.cloudplay.bytemsgsdk.channel;

import com.bytedance.cloudplay.bytemsgsdk.api.CmdMessage;

public interface ChannelListener {
    void onConnect();
    void onDisconnect();
    void onMessage(String messageData);
    void onCommand(CmdMessage message);
    void onFailed(int code, String reason);
    void onStreamAdd(String streamId);
}
