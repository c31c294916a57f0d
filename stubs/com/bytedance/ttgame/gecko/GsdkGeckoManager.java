package com.bytedance.ttgame.gecko;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the offline-package SDK (Gecko). Packages live on the device, one directory per
 * channel under files/gecko (see GsdkWebOffine). No package server is reached here: a sync asks
 * for each channel's local version and reports that the server check failed.
 */
public class GsdkGeckoManager {
    private static final String TAG = "GsdkGeckoManager";
    private static GsdkGeckoManager instance;
    private final Context context;
    private InitBuilder config;
    private boolean log;

    private GsdkGeckoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GsdkGeckoManager getInstance(Context context) {
        if (instance == null) {
            instance = new GsdkGeckoManager(context);
        }
        return instance;
    }

    static File root(Context context) {
        return new File(context.getFilesDir(), "gecko");
    }

    public void enableGeckoLog() {
        log = true;
    }

    public void init(InitBuilder builder) {
        config = builder;
    }

    public void syncGeckoChannels(List<String> channels, Map<String, Object> customParams,
                                  GsdkGeckoSyncListener listener, Object options) {
        if (config == null) {
            throw new IllegalStateException("GsdkGeckoManager is not initialised");
        }
        Map<String, List<Pair<String, Long>>> request = new HashMap<>();
        List<Pair<String, Long>> versions = new ArrayList<>();
        for (String channel : channels) {
            versions.add(new Pair<>(channel, new File(root(context), channel).isDirectory() ? 1L : 0L));
        }
        request.put(String.valueOf(config.appId), versions);
        if (log) {
            Log.d(TAG, "sync " + channels + " for did " + config.did);
        }
        if (listener != null) {
            listener.onCheckServerVersionFail(request, new IOException("no package server"));
        }
    }

    /**
     * The SDK's settings. Those that choose the package server (environment, region, version) are
     * taken and not kept: no server is reached.
     */
    public static class InitBuilder {
        long appId;
        String did;

        public InitBuilder appId(long appId) {
            this.appId = appId;
            return this;
        }

        public InitBuilder isBoe(boolean boe) {
            return this;
        }

        public InitBuilder isSandbox(boolean sandbox) {
            return this;
        }

        public InitBuilder did(String did) {
            this.did = did;
            return this;
        }

        public InitBuilder region(int region) {
            return this;
        }

        public InitBuilder serverRegion(int serverRegion) {
            return this;
        }

        public InitBuilder gsdkVersion(String gsdkVersion) {
            return this;
        }

        public InitBuilder verify() {
            if (did == null) {
                throw new IllegalArgumentException("did is required");
            }
            return this;
        }
    }
}
