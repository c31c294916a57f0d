package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's settings, read from the app's assets/gsdk_config.json; rawConfig holds the whole file.
 */
public class SdkConfig {
    static final String FILE = "gsdk_config.json";

    public String screenOrientation;
    public String appId;
    public String channel;
    public int serverRegion;
    public boolean mIsDebug;
    public boolean mIsSandBox;
    public boolean mIsBoe;
    public JSONObject rawConfig = new JSONObject();

    /** The config shipped with the app; a missing or broken file gives an empty one. */
    public static SdkConfig load(Context context) {
        SdkConfig config = new SdkConfig();
        try (InputStream in = context.getAssets().open(FILE)) {
            config.rawConfig = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("SdkConfig", "can't read " + FILE, e);
        }
        JSONObject raw = config.rawConfig;
        config.appId = raw.optString("app_id");
        config.channel = raw.optString("channel");
        config.screenOrientation = raw.optString("screen_orientation");
        config.serverRegion = raw.optInt("server_region");
        config.mIsDebug = raw.optBoolean("debug");
        config.mIsSandBox = raw.optBoolean("sandbox");
        config.mIsBoe = raw.optBoolean("boe");
        return config;
    }
}
