package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for the RN container's bridge API: a native module that RN pages call by name. The
 * container sets the activity its pages run on.
 */
public abstract class ICommonBridgeInterface {
    private Activity currentActivity;

    public abstract String getName();

    public abstract void onBridgeCalled(String method, HashMap<?, ?> params, IResultCallback callback);

    public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
