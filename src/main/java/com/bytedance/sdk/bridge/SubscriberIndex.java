/*
 * Fills maps the caller supplies: names to subscriber classes, and, for a namespace, classes to
 * their BridgeMethodMap.
 */
package com.bytedance.sdk.bridge;

import java.util.Map;

public interface SubscriberIndex {
    public void getSubscriberClassMap(Map<String, Class<?>> map);
    public void getSubscriberInfoMap(Map<Class<?>, BridgeMethodMap> map, String namespace);
}
