package com.facebook.react.bridge;

/** Stand-in for React Native (an AAR): makes the maps handed to JS. */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
