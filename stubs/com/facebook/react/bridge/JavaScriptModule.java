package com.facebook.react.bridge;

/** Stand-in for React Native (an AAR): a JS-side module that native code calls. */
public interface JavaScriptModule {
}
