/*
 * Base for typed settings readers: each subclass reads the JSON object stored under its key in
 * SettingsManager and pulls fields out with getValue, which falls back to the given default.
 */
package com.bytedance.ttgame.gamelive.framework.settings

import org.json.JSONObject

abstract class BaseSettings(private val settingsKey: String) {

    /**
     * Read once at construction, so it is null if settings were not loaded yet and does not follow
     * later refreshes.
     */
    protected val settings: JSONObject? = SettingsManager.getSettingObject(settingsKey)

    @Suppress("UNCHECKED_CAST")
    protected fun <T> getValue(jsonObject: JSONObject?, key: String, defaultValue: T): T {
        @Suppress("FoldInitializerAndIfToElvis")
        if (jsonObject == null) {
            return defaultValue
        }
        return when (defaultValue) {
            is Int -> jsonObject.optInt(key, defaultValue)
            is String -> jsonObject.optString(key, defaultValue)
            is Boolean -> jsonObject.optBoolean(key, defaultValue)
            is Double -> jsonObject.optDouble(key, defaultValue)
            is Float -> jsonObject.optDouble(key, defaultValue.toDouble() * 1.0).toFloat()
            is Long -> jsonObject.optLong(key, defaultValue)
            else -> jsonObject.opt(key) ?: defaultValue
        } as T
    }

}
