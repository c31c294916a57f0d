package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells the player why a refused permission matters, then closes the asking activity. Results are
 * 0 granted, -1 refused, -2 refused for good; a refusal the tag has seen before gets the "again"
 * message.
 */
public class PermissionMediator {
    private static final String PREFS = "gsdk_permission_mediator";

    public static void dispatchPermissionResultNew(String tag, Activity activity, String[] permissions, int[] grantResults,
                                                   String refusedOnce, String refused, String refusedPermanent) {
        boolean denied = false;
        boolean permanent = false;
        for (int result : grantResults) {
            denied |= result == -1;
            permanent |= result == -2;
        }
        if (permanent) {
            CustomToast.showToast(activity.getApplicationContext(), refusedPermanent);
        } else if (denied) {
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            boolean before = prefs.getBoolean(tag, false);
            prefs.edit().putBoolean(tag, true).apply();
            CustomToast.showToast(activity.getApplicationContext(), before ? refused : refusedOnce);
        }
        activity.finish();
    }
}
