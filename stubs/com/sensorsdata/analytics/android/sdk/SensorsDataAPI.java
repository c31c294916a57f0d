/*
 * Stand-in for the analytics SDK's SensorsDataAPI (the SDK is not served as a jar). It keeps on
 * this device what it is given: the events in order, the profile, the login id, the server url and
 * an anonymous id stored in preferences. It sends nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static SensorsDataAPI instance = new SensorsDataAPI(null, null);

    private final Context context;
    private String serverUrl;
    private String loginId;
    private final JSONObject profile = new JSONObject();
    /** Each tracked event as {"event": name, "properties": {...}}, oldest first. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.serverUrl = options == null ? null : options.serverUrl;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(context, options);
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void trackInstallation(String eventName, JSONObject properties) {
        track(eventName, properties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", loginId != null ? loginId : getAnonymousId());
            event.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName, e);
        }
        events.add(event);
        Log.d(TAG, "track " + event);
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void profileSet(JSONObject properties) {
        try {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                profile.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "profileSet", e);
        }
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** The properties that the SDK adds to every event, read from this device. */
    public JSONObject getPresetProperties() {
        JSONObject preset = new JSONObject();
        try {
            preset.put("$os", "Android");
            preset.put("$os_version", Build.VERSION.RELEASE);
            preset.put("$manufacturer", Build.MANUFACTURER);
            preset.put("$model", Build.MODEL);
            preset.put("$lib", "Android");
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                preset.put("$screen_width", metrics.widthPixels);
                preset.put("$screen_height", metrics.heightPixels);
                preset.put("$app_id", context.getPackageName());
            }
        } catch (JSONException e) {
            Log.e(TAG, "getPresetProperties", e);
        }
        return preset;
    }

    /** A random id made once and kept in preferences, so that it stays across starts. */
    public synchronized String getAnonymousId() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("com.sensorsdata.analytics.android.sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("anonymous_id", id).apply();
        }
        return id;
    }
}
