/*
 * Stand-in for the maker's TTNet depend interface: the members the downloader's depend overrides.
 */
package com.bytedance.ttnet;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public interface e {
    Context getContext();
    int getAppId();
    String getHostSuffix();
    Map<String, String> getTTNetServiceDomainMap();
    String[] getConfigServers();
    String getShareCookieMainDomain();
    String getCdnHostSuffix();
    String getApiIHostPrefix();
    ArrayList<String> getCookieFlushPathList();
    void onShareCookieConfigUpdated(String cookie);
    boolean isCronetPluginInstalled();
    boolean isPrivateApiAccessEnabled();
    int getProviderInt(Context context, String key, int def);
    String getProviderString(Context context, String key, String def);
    Map<String, String> getHostReverseMap();
    void saveMapToProvider(Context context, Map<String, ?> map);
    void onNetConfigUpdate(JSONObject config, boolean isFromNetwork);
    void onColdStartFinish();
    void mobOnEvent(Context context, String event, String label, JSONObject extra);
    void onAppConfigUpdated(Context context, JSONObject appConfig);
    void monitorLogSend(String categoryName, JSONObject jsonObject);
    int checkHttpRequestException(Throwable throwable, String[] strArr);
    String executeGet(int maxLength, String url);
}
