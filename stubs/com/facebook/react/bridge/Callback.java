package com.facebook.react.bridge;

/** Stand-in for React Native (an AAR): a JS callback handed to a native method. */
public interface Callback {
    void invoke(Object... args);
}
