/*
 * Builds one ordered map of parameters and appends each entry to the url's query. When sdkParams
 * is set, the map starts with the device and app ids from the main internal service, and the
 * caller's params follow.
 */
package com.bytedance.ttgame.core.net;

import android.net.Uri;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.INetService;

import java.util.LinkedHashMap;
import java.util.Map;

/** Adds request parameters to a url's query. */
public class Proxy__NetService implements INetService {
    @Override
    public String addCommonParams(String url, boolean sdkParams, Map<String, String> params) {
        // Insertion order decides query order: device_id and app_id come first. A caller key with
        // the same name replaces the SDK value but keeps its earlier place.
        Map<String, String> all = new LinkedHashMap<>();
        if (sdkParams) {
            IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            all.put("device_id", main.getDeviceId());
            all.put("app_id", main.getSdkConfig().appId);
        }
        if (params != null) {
            all.putAll(params);
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : all.entrySet()) {
            // Appends without removing anything, so a name already in the url's query appears
            // twice.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
