package com.facebook.react.bridge;

/** Stand-in for React Native (an AAR): a native module that JS reaches by its name. */
public abstract class ReactContextBaseJavaModule {
    public abstract String getName();
}
