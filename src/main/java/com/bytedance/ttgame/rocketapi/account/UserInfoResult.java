package com.bytedance.ttgame.rocketapi.account;

import com.bytedance.ttgame.base.GSDKError;

/** The outcome of a sign-in. */
public class UserInfoResult {
    public GSDKError gsdkError;
}
