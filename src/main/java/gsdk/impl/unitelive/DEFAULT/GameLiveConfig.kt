/*
 * Reads the game-live settings that the SDK cache service stores under one key and turns them into
 * typed values: a gecko JSON object, an integer detail type, and an RNConfig holding a base URL
 * plus a map from page names to paths. Each getter looks up the cache service again on every call.
 * Each getter falls back to an empty object, zero or null when the service, key or entry is
 * missing. RNConfig.buildPageUrl later combines the app id, the base URL and one page path into a
 * URL.
 */
package gsdk.impl.unitelive.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import org.json.JSONObject

internal class GameLiveConfig {

    companion object {
        const val PAGE_TYPE_1 = 1
        const val PAGE_TYPE_2 = 2
        const val PAGE_TYPE_3 = 3
        const val PAGE_TYPE_4 = 4

        private const val GAME_LIVE_KEY = "gsdk_game_live"
        private const val DETAIL_TYPE_KEY = "detail_type"
        private const val RN_CONFIG_KEY = "rn_config"

        /**
         * Reads the raw cached string and parses it here rather than using optJsonObject. When the
         * service is missing, the text is empty and JSONObject("") throws; that is caught, as is
         * any malformed text. A missing "gecko" entry gives null too, so callers always receive a
         * JSONObject, empty in all of these cases.
         */
        fun getGeckoConfig(): JSONObject {
            val cacheService = ModuleManager.getService(ICacheService::class.java)
            return try {
                JSONObject(cacheService?.optString(GAME_LIVE_KEY, "") ?: "").optJSONObject("gecko")
            } catch (e: Throwable) {
                null
            } ?: JSONObject()
        }

        fun getDetailType(): Int {
            val cacheService = ModuleManager.getService(ICacheService::class.java)
            // Returns 0 when the service, the cached object or the detail_type key is absent.
            return cacheService?.optJsonObject(GAME_LIVE_KEY)?.optInt(DETAIL_TYPE_KEY, 0) ?: 0
        }

        fun getRnConfig(): RNConfig? {
            val cacheService = ModuleManager.getService(ICacheService::class.java)
            val gameLiveConfig = cacheService?.optJsonObject(GAME_LIVE_KEY)
            return RNConfig.fromJson(gameLiveConfig?.optJSONObject(RN_CONFIG_KEY))
        }
    }

    data class RNConfig(
        val baseUrl: String,
        val pages: Map<String, String>
    ) {
        companion object {
            private const val BASE_URL_KEY = "base_url"
            private const val PAGES_KEY = "pages"
            private const val PAGE_PLACEHOLDER = "PAGE_PLACEHOLDER"

            const val TYPE_FULLSCREEN = "fullscreen"
            const val TYPE_DETAIL = "detail"

            /**
             * Returns null unless base_url is non-empty and a pages object exists. An empty pages
             * object still passes and gives an empty map. Each page value is read with optString,
             * so non-string values are stored as their string form.
             */
            fun fromJson(json: JSONObject?): RNConfig? {
                val baseUrl = json?.optString(BASE_URL_KEY)
                val pages = json?.optJSONObject(PAGES_KEY)?.let {
                    HashMap<String, String>().apply {
                        it.keys().forEach { key ->
                            put(key, it.optString(key))
                        }
                    }
                }

                return if (!baseUrl.isNullOrEmpty() && pages != null) {
                    RNConfig(baseUrl, pages)
                } else {
                    null
                }
            }
        }

        fun buildPageUrl(page: String): String {
            val appId = ModuleManager.getService(IMainInternalService::class.java)?.sdkConfig?.appId
            val pagePath = pages[page] ?: ""
            val url = "snssdk$appId:$baseUrl".replace(PAGE_PLACEHOLDER, pagePath)
            return url
        }
    }

}
