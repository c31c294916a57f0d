/*
 * Receives a configuration as a JSON object through one callback.
 */
package com.bytedance.msgsdk.business.gsdk;

import org.json.JSONObject;

public interface IConfigInfoListener {
    void onGetConfigInfo(JSONObject config);
}
