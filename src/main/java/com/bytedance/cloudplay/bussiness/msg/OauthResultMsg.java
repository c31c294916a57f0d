/*
 * Holds the result of an OAuth step: a code, a message, an app id, and a token or an auth code.
 * Each instance is stamped with its creation time on the monotonic clock. parse builds an instance
 * from a JSON string and forces code to 0. isValid checks only that the code is 0 and a credential
 * is present, and isNotExpired also checks the credential's age. Note that the auth code key is
 * authCode, not snake_case like the others.
 */
package com.bytedance.cloudplay.bussiness.msg;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class OauthResultMsg {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("token")
    public String token;
    @SerializedName("app_id")
    public String appId;
    @SerializedName("authCode")
    public String authCode;

    /**
     * Milliseconds since boot from elapsedRealtime, which does not move when the wall clock
     * changes. Each new object takes the time it was built, and setCreateTime can replace it.
     */
    public long createTime = SystemClock.elapsedRealtime();

    /**
     * 是否有效
     *
     * @return true 还有效，false 已经过期无效
     */
    public boolean isNotExpired() {
        // Either credential alone is enough. For example, with an empty token and an auth code
        // 120000 ms old, only the 300000 ms branch applies, so the result is true. A token alone
        // stops counting after 50000 ms.
        return (!TextUtils.isEmpty(token) && SystemClock.elapsedRealtime() - createTime <= 50000L)
                || (!TextUtils.isEmpty(authCode) && SystemClock.elapsedRealtime() - createTime <= 300000L);
    }

    public static OauthResultMsg parse(String msg) {
        // Null or empty input returns null, and malformed JSON also ends in null through the
        // catch.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(msg);
            OauthResultMsg result = new OauthResultMsg();
            // optString gives an empty string for an absent key, so a missing token or app id
            // becomes empty, not null.
            result.setToken(json.optString("token"));
            result.setAppId(json.optString("app_id"));
            // The code is fixed at 0, so a parsed message passes the code check in isValid; msg
            // stays null.
            result.setCode(0);
            result.setAuthCode(json.optString("authCode"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    /**
     * 是否有效
     *
     * @return true 有效
     */
    public boolean isValid() {
        // Age is not checked here, so a stale token still counts; callers that care about age also
        // need isNotExpired.
        return code == 0 && (!TextUtils.isEmpty(authCode) || !TextUtils.isEmpty(token));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
