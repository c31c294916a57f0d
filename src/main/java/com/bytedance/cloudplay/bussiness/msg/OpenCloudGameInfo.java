/*
 * Holds session parameters read from a JSON string by parse: the boe flag, a debug flag, a cloud
 * device id, a game id, a token, a log id and a device platform. After parsing, only the token can
 * be replaced, through setToken.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenCloudGameInfo {
    /**
     * Named values for the debug field. parse stores whatever integer arrives and does not check
     * it against these values.
     */
    public static final int FLAG_DEBUG_IGNORE = 0;
    public static final int FLAG_DEBUG_ENABLE = 1;
    public static final int FLAG_DEBUG_DISABLE = 2;

    @SerializedName("boe")
    public int boe;
    @SerializedName("device_platform")
    public String devicePlatform;
    @SerializedName("debug")
    public int debug;
    @SerializedName("cloud_device_id")
    public String cloudDeviceId;
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("token")
    public String token;
    @SerializedName("log_id")
    public String logId;

    public static OpenCloudGameInfo parse(String msg) throws JSONException {
        // Null input returns null, but an empty or malformed string throws JSONException to the
        // caller.
        if (msg == null) {
            return null;
        }
        JSONObject json = new JSONObject(msg);
        OpenCloudGameInfo result = new OpenCloudGameInfo();
        // optInt returns 0 for an absent key, so missing boe and debug read as 0, which equals
        // FLAG_DEBUG_IGNORE. Absent string keys become empty strings.
        result.boe = json.optInt("boe");
        result.debug = json.optInt("debug");
        result.cloudDeviceId = json.optString("cloud_device_id");
        result.gameId = json.optString("game_id");
        result.token = json.optString("token");
        result.logId = json.optString("log_id");
        result.devicePlatform = json.optString("device_platform");
        return result;
    }

    public int getBoe() {
        return boe;
    }

    /**
     * Returns the field parsed from the device_platform key.
     */
    public String getClientDevicePlatform() {
        return devicePlatform;
    }

    public String getCloudDeviceId() {
        return cloudDeviceId;
    }

    public int getDebugFlag() {
        return debug;
    }

    public String getGameId() {
        return gameId;
    }

    public String getLogId() {
        return logId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the exact value 1 counts as true; 0, 2 or any other number gives false.
     */
    public boolean isBoe() {
        return this.boe == 1;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
