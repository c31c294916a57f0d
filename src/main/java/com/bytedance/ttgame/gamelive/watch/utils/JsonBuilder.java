package com.bytedance.ttgame.gamelive.watch.utils;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json拼装.
 */
public class JsonBuilder {

    /**
     * Shared, so it is only read (toJsonString); toJsonObject hands out a new empty object.
     */
    public static final JSONObject EMPTY_JSON = new JSONObject();

    /**
     * 生成器.
     */
    private Map<String, Object> values;

    /**
     * Instantiates a new Json creator.
     *
     */
    private JsonBuilder() {
        // ignore
    }

    /**
     * Instantiates a new Json creator.
     *
     * @param json the json
     */
    private JsonBuilder(JSONObject json) {
        putJson(json);
    }

    /**
     * Instantiates a new Json creator.
     *
     * @param <T> the type parameter
     * @param map the map
     */
    private <T> JsonBuilder(Map<String, T> map) {
        putAll(map);
    }

    /**
     * Instantiates a new Json creator.
     *
     * @param json the json
     */
    private JsonBuilder(String json) {
        putJsonString(json);
    }

    /**
     * 创建json拼接者 Creates a new {@link JsonBuilder} with no values.
     *
     * @return create new null value {@link JsonBuilder}
     */
    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    /**
     * 使用的{@link JSONObject} 来自构一个新的 {@link JsonBuilder}.
     *
     * @param json The values to initialize the instance with.
     * @return create a {@link JsonBuilder} for init by the {@link JSONObject}
     */
    public static JsonBuilder ofJson(JSONObject json) {
        return new JsonBuilder(json);
    }

    /**
     * 使用的{@link Map}来自构一个新的 {@link JsonBuilder}.
     *
     * @param <T> the type parameter
     * @param map The values to initialize the instance with.
     * @return the builder
     */
    public static <T> JsonBuilder ofMap(Map<String, T> map) {
        return new JsonBuilder(map);
    }

    /**
     * 使用的json字符串来自构一个新的 {@link JsonBuilder}.
     *
     * @param json The values to initialize the instance with.
     * @return the builder
     */
    public static JsonBuilder ofString(String json) {
        return new JsonBuilder(json);
    }

    /**
     * 放到json生产集合中 Puts a key/value pair into builder.
     *
     * @param key   the key
     * @param value the value
     * @return json creator
     */
    public <T> JsonBuilder put(String key, T value) {
        if (values == null) {
            values = new HashMap<>();
        }
        // The map is created lazily; a later put with the same key replaces the earlier value.
        values.put(key, value);
        return this;
    }

    /**
     * 将集合放入json集合中 Puts a key/value pair into builder.
     *
     * @param <T> the type parameter
     * @param map the map
     * @return json creator
     */
    public <T> JsonBuilder putAll(Map<String, T> map) {
        if (map == null) {
            return this;
        }
        if (values == null) {
            values = new HashMap<>();
        }
        values.putAll(map);
        return this;
    }

    /**
     * 从json中获取值 Puts a key/value pair into builder.
     *
     * @param json the json
     * @return json creator
     */
    public JsonBuilder putJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        if (values == null) {
            values = new HashMap<>();
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            // opt returns the stored value, so nested JSONObject and JSONArray values are shared
            // with the source, not copied.
            values.put(k, json.opt(k));
        }
        return this;
    }

    /**
     * 从json string中获取值 Puts a key/value pair into builder.
     *
     * @param json the json
     * @return json creator
     */
    public JsonBuilder putJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return this;
        }
        try {
            // Malformed JSON is logged and ignored, which leaves the builder as it was.
            return putJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * 删除指定key.
     *
     * @param key the key
     * @return json creator
     */
    public JsonBuilder remove(String key) {
        if (values != null) {
            values.remove(key);
        }
        return this;
    }

    /**
     * Get object at key.
     *
     * @param <T> the type parameter
     * @param key the key
     * @return the t
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // A missing key and a key mapped to null both give null.
        if (values == null || !values.containsKey(key)) {
            return null;
        }
        // This cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return (T) values.get(key);
    }

    /**
     * Build string.
     *
     * @return the string
     */
    public String toJsonString() {
        if (values == null) {
            return EMPTY_JSON.toString();
        }
        // A new JSONObject is built on each call, so puts made afterwards do not show up in a
        // string already returned.
        return new JSONObject(values).toString();
    }

    /**
     * To json object json object.
     *
     * @return the json object
     */
    public JSONObject toJsonObject() {
        if (values == null) {
            return new JSONObject();
        }
        return new JSONObject(values);
    }


    /**
     * To map response object.
     *
     * @return the map
     */
    public Map<String, Object> toMap() {
        if (values == null) {
            // This empty map is immutable, while the non-empty case returns a mutable copy.
            return Collections.emptyMap();
        }
        // 增加新的拷贝，避免污染原始数据
        return new HashMap<>(values);
    }
}
