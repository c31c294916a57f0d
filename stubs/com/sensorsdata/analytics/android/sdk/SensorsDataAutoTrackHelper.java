/*
 * Stand-in for the analytics SDK's auto-track hooks, which its build plugin writes into app code:
 * they record nothing here. loadUrl2 comes right after the code's own loadUrl at each call, so it
 * does not load the page again.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackDialog(DialogInterface dialogInterface, int which) {
    }

    public static void loadUrl2(WebView webView, String url) {
    }
}
