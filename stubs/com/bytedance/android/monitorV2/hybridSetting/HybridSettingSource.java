/*
 * Stand-in for the monitor's settings server (outside, reached at the identity's host). It answers
 * on this device, with no network: the settings document shipped in assets
 * (hybrid_monitor_settings.json), which holds the bid configs for the bids the app sets.
 */
package com.bytedance.android.monitorV2.hybridSetting;

import android.content.Context;
import android.util.Log;

import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingIdentity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class HybridSettingSource {

    private static final String TAG = "HybridSettingSource";
    static final String FILE = "hybrid_monitor_settings.json";

    /** The settings document for the identity, or null when it can't be read. */
    public static String fetch(Context context, HybridSettingIdentity identity) {
        Log.i(TAG, "settings request: host=" + identity.getHost() + " aid=" + identity.getAppId()
                + " platform=" + identity.getPlatform());
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "no settings: " + e);
            return null;
        }
    }
}
