package com.bytedance.ttgame.main.internal;

import java.util.Map;

/** The SDK's network helpers. */
public interface INetService {
    /** The url with the given params added to its query; null if the url can't take them. */
    String addCommonParams(String url, boolean isApi, Map<String, String> params);
}
