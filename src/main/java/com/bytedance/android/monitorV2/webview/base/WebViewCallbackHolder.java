/*
 * Contract for an object that accepts string tags and both accepts and returns a
 * WebViewMonitorOptions ListenerHolder.
 */
package com.bytedance.android.monitorV2.webview.base;

import com.bytedance.android.monitorV2.webview.WebViewMonitorOptions.ListenerHolder;

public interface WebViewCallbackHolder {
    void addTags(String... tags);

    void addListener(ListenerHolder listenerHolder);

    ListenerHolder getListener();
}
