package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;

/**
 * The channel module: it receives the player activity's permission and activity results. No
 * channel SDK is in this game, so it logs them.
 */
public class Proxy__Channel implements IRocketApi, Rocket.ActivityResultListener {
    private static final String TAG = "Channel";

    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d(TAG, "permission result " + requestCode + ": " + permissions[i] + " = " + grantResults[i]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "activity result " + requestCode + ": " + resultCode);
    }
}
