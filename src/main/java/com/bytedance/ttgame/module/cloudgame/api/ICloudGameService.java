/*
 * Declares the cloud-game module's calls: init with a client key and open id, two login variants
 * and pay through the cloud client with results by callback, and messaging through a set listener.
 * It also answers whether the game runs in the cloud runtime, and fetches the config and client
 * type.
 */
package com.bytedance.ttgame.module.cloudgame.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.json.JSONObject;

/** The cloud-game module: messaging with the cloud device's client, login and pay through it. */
public interface ICloudGameService {
    void init(Context context, String clientKey, String openID);

    void cloudGameLogin(Activity activity, IAccountCallback<UserInfoResult> callback);

    void cloudGameLoginV2(Activity activity, IAccountCallback<UserInfoResult> callback);

    void cloudGamePay(Activity activity, JSONObject payInfo, IInnerPayListener callback);

    boolean isCloudRuntime();

    void setCloudGameMessageListener(ICloudGameMessageListener listener);

    void sendCloudGameMessage(String message);

    void getCloudGameConfigInfo(ICloudGameConfigListener listener);

    String getCloudGameClientType();
}
