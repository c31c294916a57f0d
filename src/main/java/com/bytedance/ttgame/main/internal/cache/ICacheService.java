package com.bytedance.ttgame.main.internal.cache;

import org.json.JSONObject;

/** The remote settings as last fetched, read by key path ("group.key"). */
public interface ICacheService {
    JSONObject optJsonObject(String key);

    String optString(String key, String defaultValue);
}
