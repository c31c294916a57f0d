package com.bytedance.msgsdk.business.gsdk;

import com.bytedance.cloudplay.bussiness.msg.OauthResultMsg;

/** The login credentials for the game; fromConfig tells whether they came with the config. */
public interface IOauthMsgListener {
    void onOauthResult(OauthResultMsg oauthResultMsg, boolean fromConfig);
}
