/*
 * Declares how a host activity's permission results reach the SDK.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;

public interface IRocketApi {
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
