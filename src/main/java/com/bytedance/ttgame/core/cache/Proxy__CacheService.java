package com.bytedance.ttgame.core.cache;

import com.bytedance.ttgame.main.internal.cache.ICacheService;

import org.json.JSONObject;

/**
 * The remote-settings cache. A settings server would fill it; none is reached here, so it stays
 * empty and callers take their defaults.
 */
public class Proxy__CacheService implements ICacheService {
    private final JSONObject settings = new JSONObject();

    @Override
    public JSONObject optJsonObject(String key) {
        return settings.optJSONObject(key);
    }

    @Override
    public String optString(String key, String defaultValue) {
        return settings.optString(key, defaultValue);
    }
}
