/*
 * Helpers for the cloud-game login flow and its loading indicator. createUserInfoResult builds the
 * result that notifyLoginResult hands to the callback. When the app runs in the cloud runtime,
 * notifyLoginResult also reports that result to GsdkMsgManager. showLoading and dismissLoading
 * post dialog calls to the UI thread, and act only on activities that implement IProgressDialog.
 */
package gsdk.impl.cloudgame.DEFAULT;

import android.app.Activity;

import com.bytedance.msgsdk.business.gsdk.GsdkMsgManager;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

public class CloudGameHelper {

    static public UserInfoResult createUserInfoResult(int code, String msg){
        UserInfoResult retInfo = new UserInfoResult();
        retInfo.gsdkError = new GSDKError(code, msg);
        return retInfo;
    }

    /**
     * The callback is optional. res alone chooses onSuccess or onFailed, whatever code
     * retInfo.gsdkError holds. retInfo must be non-null, because the cloud-runtime check reads it
     * even when the callback is null.
     */
    static public void notifyLoginResult(boolean res, IAccountCallback<UserInfoResult> userInfoCb, UserInfoResult retInfo){
        CloudGameLogger.logDebug(""+res);
        if(userInfoCb != null){
            if(res){
                userInfoCb.onSuccess(retInfo);
            }else{
                userInfoCb.onFailed(retInfo);
            }
        }

        // The cloud-runtime report is sent after the callback, and is skipped when gsdkError is
        // null.
        if(GsdkMsgManager.inst().isCloudRuntime() && retInfo.gsdkError != null){
            GsdkMsgManager.inst().loginResult(retInfo.gsdkError.getCode(), retInfo.gsdkError.getMessage());
        }
    }

    static public void showLoading(Activity activity) {
        if (activity instanceof IProgressDialog) {
            // Other activities are ignored without notice. The cast in showLoadingOnUi depends on
            // this instanceof check.
            activity.runOnUiThread(() -> showLoadingOnUi(activity));
        }
    }

    static private void showLoadingOnUi(Activity activity) {
        ((IProgressDialog) activity).showLoading();
    }

    static public void dismissLoading(Activity activity) {
        if (activity instanceof IProgressDialog) {
            activity.runOnUiThread(() -> dismissLoadingOnUi(activity));
        }
    }

    static private void dismissLoadingOnUi(Activity activity){
        ((IProgressDialog) activity).dismissLoadingDialog();
    }
}
