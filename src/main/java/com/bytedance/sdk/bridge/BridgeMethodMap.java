/*
 * Name-to-BridgeMethodInfo lookup backed by a HashMap, the value type
 * SubscriberIndex.getSubscriberInfoMap expects for each class.
 */
package com.bytedance.sdk.bridge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BridgeMethodMap {
    private final Map<String, BridgeMethodInfo> methodInfos;

    public BridgeMethodMap() {
        methodInfos = new HashMap<>();
    }

    /**
     * Putting a name that is already present replaces the earlier entry.
     */
    public void putMethodInfo(String method, BridgeMethodInfo methodInfo) {
        methodInfos.put(method, methodInfo);
    }

    public BridgeMethodInfo getMethodInfo(String method) {
        return methodInfos.get(method);
    }

    /**
     * Returns the HashMap's live values view, so later puts show up in it.
     */
    public Collection<BridgeMethodInfo> getMethodInfos(){
        return methodInfos.values();
    }

    public boolean hasBridgeMethod(String method){
        return methodInfos.containsKey(method);
    }
}
