package com.bytedance.cloudplay.bytemsgsdk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through Gson. Empty text or "null" gives null; text that does not parse throws.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
