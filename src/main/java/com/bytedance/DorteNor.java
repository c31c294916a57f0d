/*
 * Adapter that routes host lifecycle callbacks into the Rocket SDK on top of the analytics base
 * class. Creation shrinks the VM through the boost component, activity results reach the share
 * component and then Rocket, and permission results reach the base class and then Rocket's API
 * component.
 */
package com.bytedance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.ttgame.module.boost.api.IBoostService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.common.BaseSDKWithSensors;

public class DorteNor extends BaseSDKWithSensors {
   static final String TAG_BYTE = "DorteNor";
    @Override
    public void onCreate(Context context, Bundle bundle) {
        super.onCreate(context, bundle);
        Log.d(TAG_BYTE, "onCreate");
        Rocket.getInstance().getComponent(IBoostService.class).shrinkVM(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG_BYTE, "onActivityResult");
        // The share component is looked up on each call and may be absent, so it is only notified
        // when present, while Rocket is notified in every case.
        IShareService shareService = Rocket.getInstance().getComponent(IShareService.class);
        if (shareService != null) {
            shareService.handleShareResultOnActivityResult(requestCode, resultCode, data);
        }
        Rocket.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG_BYTE, "dispatchPermissionResult");
        // The analytics plugin's request (code 100) is handled by the base class.
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        // The context must be an Activity, since it is cast without a check.
        Rocket.getInstance().getComponent(IRocketApi.class).dispatchPermissionResult((Activity) context, requestCode, permissions, grantResults);
    }

}
