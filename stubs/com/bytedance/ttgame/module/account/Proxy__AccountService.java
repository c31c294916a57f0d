/*
 * Stand-in for the account module, which signs in at the account servers (a sign-in service is not
 * rebuilt): every sign-in is refused through the callback.
 */
package com.bytedance.ttgame.module.account;

import android.app.Activity;
import android.util.Log;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

public class Proxy__AccountService implements IAccountService {
    public static final int CODE_REFUSED = -1;

    @Override
    public void loginWithToken(Activity activity, int authType, String token, IAccountCallback<UserInfoResult> callback) {
        Log.i("AccountService", "loginWithToken type " + authType + " with a token: " + (token != null && !token.isEmpty()) + "; refused");
        UserInfoResult result = new UserInfoResult();
        result.gsdkError = new GSDKError(CODE_REFUSED, "sign-in is not available");
        if (callback != null) {
            callback.onFailed(result);
        }
    }
}
