package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native (an AAR): a map that native code hands to JS. */
public class WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
