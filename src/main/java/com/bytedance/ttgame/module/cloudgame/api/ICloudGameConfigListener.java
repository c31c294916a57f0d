/*
 * Receives the cloud game's config as JSON once it is fetched.
 */
package com.bytedance.ttgame.module.cloudgame.api;

import org.json.JSONObject;

public interface ICloudGameConfigListener {
    void onGetConfigInfo(JSONObject config);
}
