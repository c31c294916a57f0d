/*
 * Answers configuration queries for the TTNet setup in TTNetInitializer, which registers an
 * instance through TTNetInit.setTTNetDepend. Only the context and app id carry real data. The
 * service domain map points three keys at the loopback address. Other methods return empty
 * strings, empty or null collections, zeros or fixed booleans, and the void callbacks do nothing.
 */
package com.bytedance.hades.downloader.impl.ttnet;

import android.content.Context;

import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.ttnet.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloaderTTNetDepend implements e {

    private static final String LOCALHOST = "127.0.0.1";

    private Context context;
    private DownloaderDepend depend;

    public DownloaderTTNetDepend(Context context, DownloaderDepend depend) {
        this.context = context;
        this.depend = depend;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getAppId() {
        try {
            // Any app id that is not a decimal int, including null, non-numeric text or a value
            // beyond int range, falls to 0; e.g. "1128" gives 1128 and "12a" gives 0.
            return Integer.parseInt(depend.getAppId());
        } catch (Throwable ignore) {
        }
        return 0;
    }

    @Override
    public String getHostSuffix() {
        return "";
    }

    @Override
    public Map<String, String> getTTNetServiceDomainMap() {
        // A new map on each call, so a caller that changes it does not affect later calls.
        Map<String, String> hostMap = new HashMap<>();

        /*start of map set*/
        hostMap.put("httpdns", LOCALHOST);
        hostMap.put("netlog", LOCALHOST);
        hostMap.put("boe", LOCALHOST);
        /*end of map set*/

        return hostMap;
    }

    @Override
    public String[] getConfigServers() {
        return new String[0];
    }

    @Override
    public String getShareCookieMainDomain() {
        return "";
    }

    @Override
    public String getCdnHostSuffix() {
        return null;
    }

    @Override
    public String getApiIHostPrefix() {
        return "";
    }

    @Override
    public ArrayList<String> getCookieFlushPathList() {
        return null;
    }

    @Override
    public void onShareCookieConfigUpdated(String cookie) {

    }

    @Override
    public boolean isCronetPluginInstalled() {
        // Reports the Cronet plugin as present whatever the device holds.
        return true;
    }

    @Override
    public boolean isPrivateApiAccessEnabled() {
        return true;
    }

    @Override
    public int getProviderInt(Context context, String key, int def) {
        // Ignores key and def: every lookup yields 0, even when def is non-zero.
        return 0;
    }

    @Override
    public String getProviderString(Context context, String key, String def) {
        // Likewise ignores def and always yields an empty string.
        return "";
    }

    @Override
    public Map<String, String> getHostReverseMap() {
        return null;
    }

    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {

    }

    @Override
    public void onNetConfigUpdate(JSONObject config, boolean isFromNetwork) {

    }

    @Override
    public void onColdStartFinish() {

    }

    @Override
    public void mobOnEvent(Context context, String event, String label, JSONObject extra) {
    }

    @Override
    public void onAppConfigUpdated(Context context, JSONObject appConfig) {

    }

    @Override
    public void monitorLogSend(String categoryName, JSONObject jsonObject) {
    }

    @Override
    public int checkHttpRequestException(Throwable throwable, String[] strArr) {
        // Returns 0 for every throwable and argument array.
        return 0;
    }

    @Override
    public String executeGet(int maxLength, String url) {
        return "";
    }
}
