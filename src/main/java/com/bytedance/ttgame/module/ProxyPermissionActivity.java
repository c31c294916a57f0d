/*
 * Forwards a permission request to Android, reports the result to the caller, then hands the
 * outcome to PermissionMediator together with refusal messages. onCreate reads a ResultReceiver
 * and a permission array from the launching intent, records which of RECORD_AUDIO and
 * WRITE_EXTERNAL_STORAGE are asked for in permissionCase, and requests the permissions with code
 * 10011. The system then calls onRequestPermissionsResult, which sends a Bundle of per-permission
 * results to the receiver and then either finishes or passes the results to the mediator. Both
 * fields are saved in onSaveInstanceState, so a recreated activity can still answer the same
 * receiver.
 */
package com.bytedance.ttgame.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.ActivityCompat;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.gsdk_base_utils.R;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import gsdk.impl.voice.DEFAULT.VoiceLogger;

import java.util.Arrays;
import java.util.List;

public class ProxyPermissionActivity extends Activity {

    /**
     * Caller's callback, taken from the "result_receiver" extra; every handled result is sent here
     * with request code 10011 and a Bundle keyed by permission name.
     */
    private ResultReceiver resultReceiver;

    /**
     * -1 means neither RECORD_AUDIO nor WRITE_EXTERNAL_STORAGE was requested, and then no mediator
     * message is chosen and the activity just finishes; 0 is both, 1 audio only, 2 storage only.
     */
    private int permissionCase = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the receiver and the case are restored from saved state instead of asking
        // for the permissions again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            //get callback
            resultReceiver = intent.getParcelableExtra("result_receiver");
            //get request permissions
            String[] permissions = intent.getStringArrayExtra("permissions");
            if (permissions != null) {
                List<String> list = Arrays.asList(permissions);
                // The combined case is tested first, so an array such as {RECORD_AUDIO,
                // WRITE_EXTERNAL_STORAGE, CAMERA} gives 0, not 1; permissions other than these two
                // never change the case.
                if(list.contains(Manifest.permission.RECORD_AUDIO) && list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    permissionCase = 0;
                }else if(list.contains(Manifest.permission.RECORD_AUDIO)){
                    permissionCase = 1;
                }else if(list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    permissionCase = 2;
                }
            } else {
                // Nothing to ask: Android refuses an empty request, so the empty result is
                // reported at once.
                onRequestPermissionsResult(10011, new String[0], new int[0]);
                // permissionCase is still -1 here, so the direct call above ends in finish() on
                // either branch, and the return keeps the null array from reaching
                // requestPermissions.
                return;
            }
            //transfer it to the system frame
            ActivityCompat.requestPermissions(this, permissions, 10011);
        } else {
            // Restored under the same keys that onSaveInstanceState writes; the default -1 leads
            // to finish() when results arrive.
            resultReceiver = savedInstanceState.getParcelable("result_receiver");
            permissionCase = savedInstanceState.getInt("permission_case", -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //folder it to the savedInstance
        outState.putParcelable("result_receiver", resultReceiver);
        outState.putInt("permission_case", permissionCase);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code used in onCreate is answered through the receiver; any other code is
        // logged, but the toast and mediator step below still runs.
        if (requestCode == 10011) {
            //get result
            Bundle bundle = new Bundle();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // Android returns PERMISSION_DENIED (-1) on refusal; when no rationale
                        // would be shown, the entry becomes -2. For example, a refused
                        // RECORD_AUDIO with rationale false is sent as -2, and with rationale true
                        // it stays -1. grantResults is changed in place, so the mediator below
                        // also sees -2.
                        grantResults[i] = -2;
                    }
                }
                bundle.putInt(permissions[i], grantResults[i]);
            }
            //send it to the resultReceiver
            resultReceiver.send(requestCode, bundle);

        } else {
            //warning
            VoiceLogger.logger.w("gsdk_voice_service", "get onRequestPermissionsResult with wrong requestCode: %d; skipping.." +
                    ", requestCode" + requestCode);
        }

        // With no core service, or with "is_show_toast" missing from the raw config, the flag
        // counts as true and the mediator branch runs; only an explicit false finishes at once.
        ICoreInternalService coreService = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        if (coreService != null && !coreService.getSdkConfig().rawConfig.optBoolean("is_show_toast", true)) {
            // 不显示toast
            this.finish();
        } else {
            // The case picks the three refusal strings (once, refused, permanent) for audio and
            // storage, audio alone, or storage alone; all three cases pass the same "voice" key.
            if (permissionCase == 0) {
                PermissionMediator.dispatchPermissionResultNew("voice", this, permissions, grantResults,
                                getApplicationContext().getString(R.string.gsdk_permission_voice_file_refused_once),
                                getApplicationContext().getString(R.string.gsdk_permission_voice_file_refused),
                                getApplicationContext().getString(R.string.gsdk_permission_voice_file_refused_permanent)
                        );
            }else if(permissionCase == 1){
                PermissionMediator.dispatchPermissionResultNew("voice", this, permissions, grantResults,
                                getApplicationContext().getString(R.string.gsdk_permission_voice_refused_once),
                                getApplicationContext().getString(R.string.gsdk_permission_voice_refused),
                                getApplicationContext().getString(R.string.gsdk_permission_voice_refused_permanent)
                        );
            }else if(permissionCase == 2){
                PermissionMediator.dispatchPermissionResultNew("voice", this, permissions, grantResults,
                                getApplicationContext().getString(R.string.gsdk_permission_file_refused_once),
                                getApplicationContext().getString(R.string.gsdk_permission_file_refused),
                                getApplicationContext().getString(R.string.gsdk_permission_file_refused_permanent)
                        );
            } else {
                // nothing to explain: neither audio nor storage was asked
                this.finish();
            }
        }

    }

}
