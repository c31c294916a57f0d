/*
 * Parses the webview_player_config settings once, when this object is first used, into typed
 * fields with defaults. It also exposes lookups for per-platform user agents and for a stay-front
 * time gated by device model and OS level. Fields read with opt calls become null only when
 * settings itself is null.
 */
package com.bytedance.ttgame.gamelive.player.webview

import android.os.Build
import com.bytedance.ttgame.gamelive.framework.settings.BaseSettings
import com.bytedance.ttgame.gamelive.framework.utils.NetworkUtils
import org.json.JSONObject

object WebViewPlayerConfig : BaseSettings("webview_player_config") {

    val blacklistUrls: List<String>?
    var preloadUrl: String?
    val platformSettingsMap: MutableMap<String, JSONObject>
    val useTranslucent: Int?
    val floatingFps: Int

    private const val SKIP_FRAME_COUNT_KEY = "skip_frame_count"
    val skipFrameCount: Int

    /**
     * These keys are declared above the init block because property initializers and init run in
     * source order; placed below it, they would still be null when read.
     */
    private val BLACKLIST_URL_KEY = "blacklist_url"
    private val PRELOAD_URL_KEY = "preload_url"
    private val PLATFORM_SETTINGS_KEY = "platform_settings"
    private val PLATFORM_ID_KEY = "platform_id"
    private val USER_AGENT_KEY = "user_agent"
    private val USE_TRANSLUCENT_KEY = "use_translucent"
    private val FLOATING_FPS_KEY = "floating_fps"
    private val SCALE_COEFFICIENT_KEY = "scale_coefficient"
    private val USE_PLAYER_PROCESS_KEY = "use_player_process"
    private const val STAY_FRONT_TIME_KEY = "stay_front_time"
    private val stayFrontTime: Long

    private const val STAY_FRONT_DEVICE_MODEL_LIST_KEY = "stay_front_device_model_list"
    var scaleCoefficient: Float
    var usePlayerProcess: Boolean
    /**
     * This default is set before init runs, and init replaces it only when the settings contain
     * the model list key.
     */
    private var stayFrontDeviceModels: List<String>? = arrayListOf("M2007J17C","M2012K11AC")

    init {
        // The value is null when the key is missing, and non-string entries are converted to
        // strings by optString.
        blacklistUrls =  when (val array = settings?.optJSONArray(BLACKLIST_URL_KEY)) {
            null -> null
            else -> {
                ArrayList<String>().apply {
                    for (i in 0 until array.length()) {
                        add(array.optString(i))
                    }
                }
            }
        }

        settings?.optJSONArray(STAY_FRONT_DEVICE_MODEL_LIST_KEY)?.let {
            stayFrontDeviceModels = arrayListOf<String>().apply {
                for (i in 0 until it.length()) {
                    add(it.optString(i))
                }
            }
        }

        preloadUrl = settings?.optString(PRELOAD_URL_KEY)

        platformSettingsMap = mutableMapOf()
        try {
            settings?.optJSONArray(PLATFORM_SETTINGS_KEY)?.let { array ->
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        // A non-object entry comes back null and throws on optString, which the
                        // catch below absorbs, so only entries parsed before it are kept. An entry
                        // without an id is keyed by the empty string, and for a repeated id the
                        // last entry wins.
                        array.optJSONObject(i).let { jsonObject ->
                            jsonObject.optString(PLATFORM_ID_KEY).let { platformId ->
                                platformSettingsMap[platformId] = jsonObject
                            }
                        }
                    }
                }
            }
        } catch (e : Throwable) {
            e.printStackTrace()
        }

        // optInt yields 0 when the key is missing, so null here means settings itself is null.
        useTranslucent = settings?.optInt(USE_TRANSLUCENT_KEY)
        floatingFps = getValue(settings, FLOATING_FPS_KEY, 30)
        skipFrameCount = getValue(settings, SKIP_FRAME_COUNT_KEY, 3)
        scaleCoefficient = getValue(settings, SCALE_COEFFICIENT_KEY, 1F)
        usePlayerProcess = getValue(settings, USE_PLAYER_PROCESS_KEY, true)
        stayFrontTime = getValue(settings, STAY_FRONT_TIME_KEY, 15000L)

        NetworkUtils.setUsePlayerProcess(usePlayerProcess)
    }

    fun hasPlatformSettings() : Boolean = platformSettingsMap.isNotEmpty()

    fun getUserAgent(platformId : String) : String?  = platformSettingsMap[platformId]?.optString(
        USER_AGENT_KEY
    )?.takeIf { it.isNotBlank() }

    /**
     * ?: binds tighter than &&, so a null list counts as false, and a true result also requires an
     * SDK level above R.
     */
    fun shouldStayFront() : Boolean = stayFrontDeviceModels?.contains(Build.MODEL) ?: false && Build.VERSION.SDK_INT > Build.VERSION_CODES.R

    fun getStayFrontTime() : Long = if (shouldStayFront()) stayFrontTime else 0L

}
