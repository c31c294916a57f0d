package com.bytedance.ttgame.framework.gbridge.module;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** A bridge module: it serves one tunnel. */
public interface BaseModule {
    String getBridgeTunnel();

    /** Puts a value into an event's JSON; a value JSON can't hold is left out. */
    static void add(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.w("BaseModule", "can't add " + key + ": " + e.getMessage());
        }
    }
}
