/*
 * Extends BaseSDK by loading an analytics plugin during onCreate. Login, event tracking,
 * installation tracking, preset string, anonymous id and server URL calls are forwarded to that
 * plugin. The base onCreate runs first, so screen setup happens before the plugin is loaded and
 * initialized. Every forwarding method dereferences the adapter, so each must be called after
 * onCreate.
 */
package com.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.solrelor.plugin.InterfaceSensorsData;
import org.solrelor.plugin.PluginWrapper;

public class BaseSDKWithSensors extends BaseSDK {
    static final String TAG_BaseWithSensors = "BaseSDKWithSensors";
    /**
     * Null until onCreate assigns the plugin instance.
     */
    private InterfaceSensorsData SensorsDataAdapter = null;

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);

        Log.d(TAG_BaseWithSensors, "onCreate");

        // The initPlugin result is cast to the interface. Init is called once here, before any
        // forwarded call can reach the adapter.
        SensorsDataAdapter = (InterfaceSensorsData) PluginWrapper.initPlugin("org/solrelor/plugin/SensorsDataManager");
        SensorsDataAdapter.Init();
    }

    @Override
    public void onRequestPermissionsResult(Context mUnityPlayerContext, int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 triggers installation tracking, regardless of grantResults; other
        // codes are ignored.
        switch (requestCode) {

            case 100:
                SensorsDataAdapter.TrackInstallation();
                break;
        }
    }

    @Override
    public String getPresetStr() {
        Log.d(TAG_BaseWithSensors, "getPresetStr");
        return SensorsDataAdapter.getPresetStr();
    }

    @Override
    public String getAnonymousId() {
        Log.d(TAG_BaseWithSensors, "getAnonymousId");
        return SensorsDataAdapter.getAnonymousId();
    }

    @Override
    public void SensorsLogin(String accountId) {
        Log.d(TAG_BaseWithSensors, "SensorsLogin" + accountId);
        SensorsDataAdapter.Login(accountId);
    }

    @Override
    public void TrackInstallation() {
        Log.d(TAG_BaseWithSensors, "TrackInstallation");
        SensorsDataAdapter.TrackInstallation();
    }

    @Override
    public void SensorsTrackEvent(String eventParams) {
        Log.d(TAG_BaseWithSensors, "SensorsTrackEvent" + eventParams);
        SensorsDataAdapter.SensorsTrackEvent(eventParams);
    }

    @Override
    public void SetSensorsServerUrl(String serverUrl) {
        Log.d(TAG_BaseWithSensors, "SetSensorsServerUrl" + serverUrl);
        SensorsDataAdapter.SetSensorsServerUrl(serverUrl);
    }
}
