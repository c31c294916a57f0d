/*
 * Sets up TTNet for the downloader only if nothing else has. A registered TTNet depend means setup
 * already happened, so the call returns. Otherwise it probes for a region-specific class: if the
 * class is absent, it runs TTNetInitializer itself, and if present, it only logs an error.
 */
package com.bytedance.hades.downloader.impl.ttnet;

import android.content.Context;
import android.util.Log;

import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.keva.KevaBuilder;
import com.bytedance.ttnet.TTNetInit;

public class HadesTTNetBootstrap {

    private static final String TAG = "Hades-J";

    public static void init(Context context, DownloaderDepend depend) {

        boolean isTTNetInited;
        try {
            // A throw while querying counts as not initialized, so setup goes ahead.
            isTTNetInited = TTNetInit.getTTNetDepend() != null;
        } catch (Throwable e) {
            isTTNetInited = false;
        }

        if (isTTNetInited)
            return;

        boolean hasRocket = hasRocketModule(depend.getServerRegion());
        if (!hasRocket) {
            Log.i(TAG,
                    "init ttnet by Hades，this can only run in test mode，online mode please init GSDK first");
            KevaBuilder.getInstance().setContext(context);
            TTNetInitializer.init(context, depend);
        } else {
            Log.e(TAG, "has GSDK, but ttnet not init!");
        }
    }

    /**
     * Checks whether the GSDK rocket class for the given server region is present.
     */
    private static boolean hasRocketModule(int serverRegion) {
        String className = "RocketCn";
        // Region 0 selects RocketCn and any other region selects Rocket; e.g. region 2 probes
        // com.bytedance.ttgame.rocketapi.Rocket.
        if (serverRegion != 0)
            className = "Rocket";

        try {
            Class.forName("com.bytedance.ttgame.rocketapi." + className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
