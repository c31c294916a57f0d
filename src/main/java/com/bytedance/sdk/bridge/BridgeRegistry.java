/*
 * Keeps static lists of bridge class names and subscriber indices that each getter clears and
 * refills through its load hook.
 */
package com.bytedance.sdk.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeRegistry {
    private static final List<String> classNameList = new CopyOnWriteArrayList<>();
    private static final List<SubscriberIndex> ibridgeIndices = new CopyOnWriteArrayList<>();

    public static List<String> getClassNameList() {
        // Clearing before loading keeps repeated calls from piling up duplicate entries, and the
        // same list instance is returned every time.
        classNameList.clear();
        loadClassNames();
        return classNameList;
    }

    public static List<SubscriberIndex> getIBridgeIndices() {
        ibridgeIndices.clear();
        loadIBridgeIndices();
        return ibridgeIndices;
    }

    static void loadClassNames() {

    }

    static void loadIBridgeIndices() {

    }
}
