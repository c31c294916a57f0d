package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;

/** The player's account: signs in at the account servers. */
public interface IAccountService {
    void loginWithToken(Activity activity, int authType, String token, IAccountCallback<UserInfoResult> callback);
}
