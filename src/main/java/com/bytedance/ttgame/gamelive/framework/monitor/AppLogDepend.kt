/*
 * Host-provided analytics bridge that receives named events with JSON params and exposes app id,
 * install id, channel and device id.
 */
package com.bytedance.ttgame.gamelive.framework.monitor

import org.json.JSONObject

interface AppLogDepend {
    fun onEvent(eventName: String, eventParams: JSONObject?)

    fun getAppId(): String

    fun getInstallId(): String

    fun getChannel(): String

    fun getDeviceId(): String

}
