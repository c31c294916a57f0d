/*
 * Deprecated configuration calls that attach a ListenerHolder and switch named JavaScript or
 * custom features on or off for a given WebView.
 */
package com.bytedance.android.monitorV2.webview.base;

import android.webkit.WebView;

import com.bytedance.android.monitorV2.webview.WebViewMonitorOptions.ListenerHolder;

public interface WebViewFeatureListener {
    @Deprecated
    void setEventListener(ListenerHolder listenerHolder);

    @Deprecated
    void setJsFeatureEnabled(WebView webView, String feature, boolean isEnabled);

    @Deprecated
    void setCustomFeature(WebView webView, String feature, boolean isEnabled);
}
