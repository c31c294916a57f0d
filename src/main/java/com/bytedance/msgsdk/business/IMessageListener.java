package com.bytedance.msgsdk.business;

import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;

/** Custom messages: the send result of each, and those the client sends. */
public interface IMessageListener {
    void onSendResult(int code, String mid, String data);

    void onReceive(String mid, XplayMessage message);
}
