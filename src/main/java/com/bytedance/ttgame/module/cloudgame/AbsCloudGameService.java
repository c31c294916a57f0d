/*
 * Implements the cloud-game service on top of the GsdkMsgManager singleton, leaving only the
 * OAuth-code login to subclasses. init starts the message SDK, but only when running in the
 * application's main process. cloudGameLogin fails fast outside a cloud runtime; otherwise it
 * shows a loading view, writes the device id into the manager by reflection, asks the manager for
 * authorization, and routes the answer to token login or to the subclass's loginWithOauthCode. A
 * wrapping callback reports the result and dismisses the loading view on both outcomes. The
 * remaining methods forward messages, listeners, config requests and the client type to the
 * manager, converting its callback types into this module's listener types.
 */
package com.bytedance.ttgame.module.cloudgame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.cloudplay.bussiness.msg.OauthResultMsg;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;
import com.bytedance.msgsdk.business.IMessageListener;
import com.bytedance.msgsdk.business.IMsgSdkInitCallback;
import com.bytedance.msgsdk.business.gsdk.GsdkMsgManager;
import com.bytedance.msgsdk.business.gsdk.IConfigInfoListener;
import com.bytedance.ttgame.library.api_common.annotations.InternalApi;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.cloudgame.api.CloudGameMessage;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameConfigListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameMessageListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import gsdk.impl.cloudgame.DEFAULT.CloudGameErrors;
import gsdk.impl.cloudgame.DEFAULT.CloudGameHelper;
import gsdk.impl.cloudgame.DEFAULT.CloudGameLogger;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsCloudGameService implements ICloudGameService {

    @InternalApi
    @Override
    public void init(Context context, String clientKey, String openID) {
        CloudGameLogger.logDebug("uid:" + clientKey + " did:" + openID);
        // In any other process the message SDK is never initialized and nothing is reported; the
        // init callbacks below only log.
        if (isInMainProcess(context)) {
            GsdkMsgManager.inst().init(context, clientKey, openID, new IMsgSdkInitCallback() {
                @Override
                public void onInitSuccess() {
                    CloudGameLogger.logDebug("onInitSuccess");
                }

                @Override
                public void onNotCloudRuntime() {
                    CloudGameLogger.logDebug("onNotCloudRuntime");
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    CloudGameLogger.logDebug("onFailed:" + errorCode + " " + errorMessage);
                }
            });
        }
    }

    @InternalApi
    @Override
    public void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback) {
        CloudGameLogger.logDebug("call cloudGameLogin");
        // This check runs before the loading view is shown, so the early -101025 failure needs no
        // dismiss.
        if (!GsdkMsgManager.inst().isCloudRuntime()) {
            CloudGameLogger.logDebug("not cloud env");
            CloudGameHelper.notifyLoginResult(false, callback,
                    CloudGameHelper.createUserInfoResult(-101025, "not cloud env"));
            return;
        }

        CloudGameHelper.showLoading(activity);

        // Every login path receives this wrapper rather than the caller's callback, so the caller
        // is notified first and the loading view shown above is dismissed after either success or
        // failure.
        final IAccountCallback<UserInfoResult> newCallback = new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                CloudGameLogger.logDebug("cloudGameLogin  onSuccess");
                CloudGameHelper.notifyLoginResult(true, callback, result);
                CloudGameHelper.dismissLoading(activity);
            }

            @Override
            public void onFailed(UserInfoResult result) {
                CloudGameLogger.logDebug("cloudGameLogin  onFailed");
                CloudGameHelper.notifyLoginResult(false, callback, result);
                CloudGameHelper.dismissLoading(activity);
            }
        };

        String deviceId = ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
        try {
            // The device id is written into the manager's private "mDeviceId" field before
            // requestAuth runs; if the reflection throws, the trace is printed and authorization
            // still goes ahead with the field as it was.
            Field field = GsdkMsgManager.class.getDeclaredField("mDeviceId");
            field.setAccessible(true);
            field.set(GsdkMsgManager.inst(), deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presence of an auth code decides the route: an empty code means token login with
        // authType 0, and a non-empty code goes to the subclass's loginWithOauthCode.
        GsdkMsgManager.inst().requestAuth((oauthResultMsg, fromConfig) -> {
            if (TextUtils.isEmpty(oauthResultMsg.getAuthCode())) {
                loginWithToken(activity, 0, oauthResultMsg, newCallback);
            } else {
                loginWithOauthCode(activity, oauthResultMsg, newCallback);
            }
            // only log whether credentials arrived, never their values
            CloudGameLogger.logDebug("requestAuth result authCode present: " + !TextUtils.isEmpty(oauthResultMsg.getAuthCode()));
            CloudGameLogger.logDebug("requestAuth result token present: " + !TextUtils.isEmpty(oauthResultMsg.getToken()));
        });
    }

    @InternalApi
    @Override
    public void cloudGameLoginV2(Activity activity, IAccountCallback<UserInfoResult> callback){
        //empty implements
    }

    /**
     * Logs the caller in through the account service with the token from the auth result; if no
     * account service is registered, it fails at once with -103 through the same callback, which
     * also dismisses the loading view.
     */
    protected void loginWithToken(Activity activity, int authType, OauthResultMsg oauthResultMsg, IAccountCallback<UserInfoResult> newCallback) {
        CloudGameLogger.logDebug("call loginWithToken");
        IAccountService accountService = ModuleManager.INSTANCE.getService(IAccountService.class);
        if (accountService == null) {
            newCallback.onFailed(CloudGameHelper.createUserInfoResult(-103, "accountService is null"));
            CloudGameLogger.logDebug("accountService is null");
            return;
        }
        accountService.loginWithToken(activity, authType, oauthResultMsg.getToken(), newCallback);
    }

    /**
     * Subclass hook for the auth-code route; an implementation must call newCallback's onSuccess
     * or onFailed, since that is the only place the loading view is dismissed and the caller
     * notified.
     */
    protected abstract void loginWithOauthCode(Activity activity, OauthResultMsg oauthResultMsg, IAccountCallback<UserInfoResult> newCallback);

    public boolean isCloudRuntime() {
        CloudGameLogger.logDebug("call isCloudRuntime");
        return GsdkMsgManager.inst().isCloudRuntime();
    }

    public void setCloudGameMessageListener(ICloudGameMessageListener messageListener) {
        CloudGameLogger.logDebug("call setCloudGameMessageListener");


        // The wrapper is installed even when messageListener is null; events are then received and
        // dropped.
        GsdkMsgManager.inst().setMessageListener(new IMessageListener() {

            @Override
            public void onSendResult(int code, String mid, String data) {
                if (messageListener!=null){
                    // Only the code reaches the listener, as an error with an empty message; the
                    // data string from the manager is not passed on.
                    messageListener.onSendResult(CloudGameErrors.createError(code,""),mid);
                }
            }

            @Override
            public void onReceive(String mid, XplayMessage message) {
                if (messageListener!=null){
                    // The message id comes from the XplayMessage itself, not from the mid
                    // argument.
                    messageListener.onReceive(new CloudGameMessage(message.mid,message.message));
                }
            }
        });

    }

    public void sendCloudGameMessage(String message) {
        CloudGameLogger.logDebug("call sendCloudGameMessage:" + message);
        GsdkMsgManager.inst().sendCustomMsg(message);
    }

    public void getCloudGameConfigInfo(ICloudGameConfigListener listener) {
        CloudGameLogger.logDebug("call getCloudGameConfigInfo");
        GsdkMsgManager.inst().getConfigInfo(new IConfigInfoListener() {
            @Override
            public void onGetConfigInfo(JSONObject conf) {
                // A null listener means the config object is received and discarded.
                if (listener!=null){
                    listener.onGetConfigInfo(conf);
                }
            }
        });
    }

    public String getCloudGameClientType(){
        CloudGameLogger.logDebug("call getCloudGameClientType");
        return GsdkMsgManager.inst().getClientType();
    }

    /**
     * 不要随意修改此方法!!!
     */
    private boolean isInMainProcess(Context context) {
        // The current process counts as the main process only if the running-process list has an
        // entry with this pid whose name equals the application's processName. No match, or any
        // exception (a null list included), gives false, and init then skips the SDK.
        try {
            String packageName = context.getPackageName();
            String processName = (context.getPackageManager()
                    .getApplicationInfo(packageName, 0)).processName;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List processInfo = am.getRunningAppProcesses();
            Iterator iterator = processInfo.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (appProcess.pid == Process.myPid() && processName.equals(appProcess.processName)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }




}
