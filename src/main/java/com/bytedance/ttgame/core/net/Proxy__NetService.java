package com.bytedance.ttgame.core.net;

import android.net.Uri;

import com.bytedance.ttgame.main.internal.INetService;

import java.util.Map;

/** Adds the given params to a URL's query; a param the URL already has keeps its value. */
public class Proxy__NetService implements INetService {
    @Override
    public String addCommonParams(String url, boolean isApi, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return null;
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (uri.getQueryParameter(param.getKey()) == null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
