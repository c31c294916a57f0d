/*
 * Concrete cloud-game service that supports neither login by OAuth code nor payment: both report
 * failure with -103 to the given callback. Every other operation comes from AbsCloudGameService.
 */
package com.bytedance.ttgame.module.cloudgame;

import android.app.Activity;

import com.bytedance.cloudplay.bussiness.msg.OauthResultMsg;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import gsdk.impl.cloudgame.DEFAULT.CloudGameHelper;
import gsdk.impl.cloudgame.DEFAULT.CloudGameLogger;

import org.json.JSONObject;

public class CloudGameService extends AbsCloudGameService {

    /**
     * Public and final so that Proxy__CloudGameService can report its proxy enter and exit events
     * through the same monitor instance.
     */
    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();

    @Override
    protected void loginWithOauthCode(Activity activity, OauthResultMsg oauthResultMsg, IAccountCallback<UserInfoResult> newCallback) {
        // Reporting onFailed through newCallback is what makes the wrapper from cloudGameLogin
        // notify the caller and dismiss the loading view; without that call the view would stay
        // up.
        CloudGameLogger.logDebug("i18n not supprot loginWithOauthCode");
        if (newCallback != null) {
            newCallback.onFailed(CloudGameHelper.createUserInfoResult(-103, "i18n not supprot loginWithOauthCode"));
        }
    }

    @InternalApi
    @Override
    public void cloudGamePay(Activity activity, JSONObject payInfo, IInnerPayListener callback) {
        //PROXY_FLAG:START
        moduleApiMonitor.onApiEnter("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGamePay", new String[]{"android.app.Activity", "org.json.JSONObject", "com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener"}, "void");
        //PROXY_FLAG:END
        CloudGameLogger.logDebug("i18n not supprot cloudGamePay");
        if (callback != null) {
            // The pay callback always gets -103, the fixed message and an empty string, and it is
            // called before the exit event is recorded.
            callback.onPayResult(-103, "i18n not supprot cloudGamePay", "");
        }
        //PROXY_FLAG:START
        moduleApiMonitor.onApiExit("cloudgame:impl:DEFAULT", "com.bytedance.ttgame.module.cloudgame.api.ICloudGameService", "com.bytedance.ttgame.module.cloudgame.CloudGameService", "cloudGamePay", new String[]{"android.app.Activity", "org.json.JSONObject", "com.bytedance.ttgame.module.cloudgame.api.IInnerPayListener"}, "void");
        //PROXY_FLAG:END
    }

}
