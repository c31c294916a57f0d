/*
 * Receives the share host's activity and permission results and only logs them, under the
 * ShareService tag.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.ttgame.module.share.api.IShareService;

/** The share module's service: the results of a share that the share host hands back. */
public class Proxy__ShareService implements IShareService {
    private static final String TAG = "ShareService";

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, RESULT_CANCELED included, is logged as not shared;
        // the returned Intent is not read.
        Log.i(TAG, "share result " + requestCode + ": " + (resultCode == Activity.RESULT_OK ? "shared" : "not shared"));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "share permission result " + requestCode);
    }
}
