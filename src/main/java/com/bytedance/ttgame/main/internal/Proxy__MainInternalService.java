/*
 * Implements the SDK core on top of BootManager's application context. The SdkConfig is read from
 * assets on first use and kept. Device and install ids are random UUIDs, created on first request
 * and stored in a private preferences file. Every method except getAppContext uses that context,
 * so BootManager.start must have run first.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.library.boot_manager.BootManager;

import java.util.UUID;

/**
 * The SDK core: the app context the start gave, ids made once and kept in the app's preferences,
 * and the shipped config.
 */
public class Proxy__MainInternalService implements IMainInternalService {
    private static final String PREFS = "gsdk_main_internal";
    private SdkConfig sdkConfig;

    @Override
    public Context getAppContext() {
        return BootManager.getAppContext();
    }

    @Override
    public String getDeviceId() {
        return storedId("device_id");
    }

    @Override
    public String getInstallId() {
        return storedId("install_id");
    }

    @Override
    public String getPangoLinkChannel(Context context) {
        return getSdkConfig().channel;
    }

    @Override
    public boolean isDebug() {
        return getSdkConfig().mIsDebug;
    }

    @Override
    public synchronized SdkConfig getSdkConfig() {
        if (sdkConfig == null) {
            sdkConfig = SdkConfig.load(getAppContext());
        }
        return sdkConfig;
    }

    /**
     * Synchronized so that two first calls on this object cannot each store a different id. apply
     * writes to disk later, but the in-memory preferences hold the value at once.
     */
    private synchronized String storedId(String key) {
        SharedPreferences prefs = getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
