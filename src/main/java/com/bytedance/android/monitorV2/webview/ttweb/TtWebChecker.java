package com.bytedance.android.monitorV2.webview.ttweb;

import android.webkit.WebView;

import com.bytedance.android.monitorV2.webview.MonitorManager;

/**
 * Whether a WebView runs the custom browser kernel rather than the system's.
 */
public class TtWebChecker {
    public static boolean isTtWebView(WebView webView) {
        return MonitorManager.getInstance().isTtWebEnabled();
    }
}
