package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

/** Stand-in for React Native (an AAR): an array that JS passed to native code. */
public class ReadableArray {
    private final List<Object> values;

    public ReadableArray(Object... values) {
        this.values = Arrays.asList(values);
    }

    public int size() {
        return values.size();
    }

    public String getString(int index) {
        Object value = values.get(index);
        return value == null ? null : value.toString();
    }
}
