package com.bytedance.hades.downloader.impl.settings;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The downloader's global settings: the depend's setting JSON, merged with later updates.
 */
public class DownloadSetting {
    private static final DownloadSetting INSTANCE = new DownloadSetting();
    private volatile JSONObject settings = new JSONObject();

    public static DownloadSetting getInstance() {
        return INSTANCE;
    }

    /**
     * Merges the keys of json over the current ones; false when json is not an object.
     */
    public synchronized boolean update(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject update = new JSONObject(json);
            JSONObject merged = new JSONObject(settings.toString());
            for (java.util.Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                merged.put(key, update.get(key));
            }
            settings = merged;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public int optInt(String key, int def) {
        return settings.optInt(key, def);
    }

    public long optLong(String key, long def) {
        return settings.optLong(key, def);
    }

    public Object opt(String key) {
        return settings.opt(key);
    }
}
