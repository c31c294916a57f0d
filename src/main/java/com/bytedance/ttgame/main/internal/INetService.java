package com.bytedance.ttgame.main.internal;

import java.util.Map;

/** The SDK's request parameters. */
public interface INetService {
    /** The url with the params added to its query; with sdkParams also the SDK's own (device_id, app_id). */
    String addCommonParams(String url, boolean sdkParams, Map<String, String> params);
}
