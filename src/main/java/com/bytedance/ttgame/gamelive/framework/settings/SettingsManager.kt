/*
 * Holds the process-wide settings JSON that BaseSettings subclasses read by name. refresh first
 * loads the last saved copy from shared preferences, then, when the network is up, requests fresh
 * settings with device, region and memory query parameters. It replaces the in-memory object with
 * data.settings from the response and saves that back for the next cache load. The request host
 * comes from a stored preference, and the region and appId choose which default host pattern gets
 * rewritten.
 */
package com.bytedance.ttgame.gamelive.framework.settings

import android.app.ActivityManager
import android.content.Context
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.network.HttpClient
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse
import com.bytedance.ttgame.gamelive.framework.utils.NetworkUtils
import com.bytedance.ttgame.gamelive.framework.utils.SharedPrefsUtils
import org.json.JSONException
import org.json.JSONObject

object SettingsManager {
    private const val LOG_TAG = "SettingsManager"

    private const val REGION_I18N = "i18n"
    private const val REGION_CN = "cn"

    private const val BASE_URL_CN = "https://settings-cn.example/"

    private const val BASE_URL_SG = "https://settings-asia.example/"

    private const val BASE_URL_VA = "https://settings-us.example/"

    private const val SETTINGS_PATH = "service/settings/v3/?caller_name=unite_game_live"

    private const val SETTINGS_DATA_KEY = "settings_data"

    /**
     * The hosts above are placeholders: the setting under this key (this machine unless set)
     * takes the place of the chosen host.
     */
    const val SETTINGS_HOST_KEY = "settings_host"

    private const val LOCAL_HOST = "http://127.0.0.1:8866/"

    /**
     * Single shared copy, replaced as a whole by a cache load or a fetch; null until either
     * succeeds.
     */
    private var settings: JSONObject? = null

    /**
     * Reads the cache synchronously, then starts the request. onFetched runs only after a fetched
     * response contains data.settings, never after a cache load, when offline, or on failure.
     */
    fun refresh(context: Context, onFetched: (() -> Unit)? = null) {
        loadFromCache(context)
        fetchFromServer(context, onFetched)
    }

    fun getSettingObject(settingsName: String): JSONObject? {
        // Null when nothing is loaded, the name is absent or its value is not a JSON object.
        return settings?.optJSONObject(settingsName)
    }

    fun loadFromCache(context: Context) {
        val settings = SharedPrefsUtils.get(SETTINGS_DATA_KEY, context, "")
        // An empty string means nothing is cached; unparsable JSON keeps the current settings and
        // is only logged.
        if (settings.isNotEmpty()) {
            try {
                this.settings = JSONObject(settings)
            } catch (e: JSONException) {
                AlogLogger.warn(LOG_TAG, "loadFromSP failed", e)
            }
        }
    }

    private fun fetchFromServer(context: Context, onFetched: (() -> Unit)?) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }

        val memSize = try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)
            // totalMem is in bytes, so 4294967296 becomes 4096 (MiB).
            memoryInfo.totalMem / 1024L / 1024L
        } catch (e: Throwable) {
            AlogLogger.warn(LOG_TAG, "getMemoryInfo fail ", e)
            // Any failure sends memory_size=0 instead of stopping the request.
            0L
        }

        val url =
            "${getBaseUrl(context)}$SETTINGS_PATH&device_id=${LiveConfig.did}&host_aid=${LiveConfig.hostAid}&ulive_region=${getRegion()}" +
                    "&memory_size=${memSize}&ulive_version_code=10002131&ulive_version_name=1.0.2-alpha.111" +
                    "&ulive_system=android"

        HttpClient.instance.doGet(url, null, object : NetworkCallback {
            override fun onResponse(response: NetworkResponse) {
                // A response without data or data.settings as JSON objects leaves the settings
                // unchanged and skips onFetched.
                JSONObject(String(response.responseBytes))
                    .optJSONObject("data")?.let { data ->
                        data.optJSONObject("settings")?.let { it ->
                            settings = it
                            // Saved so the next loadFromCache restores this response.
                            SharedPrefsUtils.put(SETTINGS_DATA_KEY, it.toString(), context)
                            // Called after settings is replaced, so getSettingObject already
                            // returns the new values; BaseSettings instances built earlier keep
                            // their old object.
                            onFetched?.invoke()
                            AlogLogger.info(
                                LOG_TAG, "setting, deviceId:" + LiveConfig.did +
                                        ", setting:" + settings
                            )
                        }
                    }
            }

            override fun onFail(code: Int, message: String) {
                AlogLogger.warn(LOG_TAG, "refresh failed, code = $code， message = $message")
            }
        })
    }

    internal fun getRegion(): String {
        return if (LiveConfig.isOverSea) REGION_I18N else REGION_CN
    }

    private fun getBaseUrl(context: Context): String {
        // Outside overseas mode the CN pattern is used; overseas, appId 20 picks the VA pattern
        // and every other appId the SG one.
        val placeholder = if (!LiveConfig.isOverSea) {
            BASE_URL_CN
        } else when (LiveConfig.appId) {
            10 -> BASE_URL_SG
            20 -> BASE_URL_VA
            else -> BASE_URL_SG
        }
        return placeholder.replaceFirst(Regex("^https://[^/]+/"),
            SharedPrefsUtils.get(SETTINGS_HOST_KEY, context, LOCAL_HOST))
    }
}
