/*
 * Declares how the share module is handed the host activity's results and permission results.
 */
package com.bytedance.ttgame.module.share.api;

import android.app.Activity;
import android.content.Intent;

public interface IShareService {
    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
