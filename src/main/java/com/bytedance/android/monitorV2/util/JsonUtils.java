package com.bytedance.android.monitorV2.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers that never throw. A null value is stored as JSONObject.NULL, so the key is kept
 * and written as null (JSONObject.put with null would remove the key).
 */
public class JsonUtils {

    public static void put(JSONObject obj, String key, Object value) {
        if (obj == null || key == null) {
            return;
        }
        try {
            obj.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    public static void safePut(JSONObject obj, String key, Object value) {
        put(obj, key, value);
    }

    public static Object safeGet(JSONObject obj, String key) {
        return obj == null ? null : obj.opt(key);
    }

    /**
     * Returns "" when the object is null or the key is absent or null.
     */
    public static String safeOptString(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /**
     * Copies every key of src into out; a key already in out is overwritten.
     */
    public static void merge(JSONObject out, JSONObject src) {
        if (out == null || src == null) {
            return;
        }
        for (Iterator<String> it = src.keys(); it.hasNext(); ) {
            String key = it.next();
            put(out, key, src.opt(key));
        }
    }

    public static void putAll(JSONObject out, Map<String, ?> fields) {
        if (out == null || fields == null) {
            return;
        }
        for (Map.Entry<String, ?> e : fields.entrySet()) {
            put(out, e.getKey(), e.getValue());
        }
    }
}
