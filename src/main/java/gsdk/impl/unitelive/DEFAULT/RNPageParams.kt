/*
 * Carries the parameters an RN page needs. fromUrl reads stream, platform, model and login fields
 * from a URL's query string, adds role data from LiveConfig, and stores the result as the shared
 * current value. fromCurrent copies that stored value with reload forced to false, or uses
 * defaults if nothing is stored. writeToMap flattens the fields into a page's custom data map.
 */
package gsdk.impl.unitelive.DEFAULT

import android.net.Uri
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.bean.UserInfo

// RN页面参数
data class RNPageParams(
    val type: Int,
    val streamId: String,
    val platformId: String,
    val modelId: String,
    val reload: Boolean,
    val userInfo: String?
) {

    companion object {

        /**
         * A single process-wide value with no synchronization; the most recent fromUrl call
         * overwrites it.
         */
        private var current: RNPageParams? = null

        fun fromUrl(url: String, reload: Boolean): RNPageParams {
            val uri = Uri.parse(url)
            // Missing query parameters become empty strings, and a non-numeric serverId becomes 0;
            // for example, "12" gives 12 and "abc" gives 0.
            val userInfo = UserInfo(
                uri.getQueryParameter("login_way") ?: "",
                uri.getQueryParameter("access_token") ?: "",
                uri.getQueryParameter("open_id") ?: "",
                LiveConfig.serverId.toIntOrNull() ?: 0,
                LiveConfig.roleId,
                LiveConfig.roleName
            )

            return RNPageParams(
                1,
                uri.getQueryParameter("stream_id") ?: "",
                uri.getQueryParameter("platform_id") ?: "",
                uri.getQueryParameter("model_id") ?: "",
                reload,
                userInfo.getJSONObject().toString()
            ).apply {
                current = this
            }
        }

        /**
         * Before any fromUrl call, this gives type 0, empty strings and a null userInfo.
         */
        fun fromCurrent(): RNPageParams {
            return RNPageParams(
                current?.type ?: 0,
                current?.streamId ?: "",
                current?.platformId ?: "",
                current?.modelId ?: "",
                false,
                current?.userInfo
            )
        }
    }

    fun writeToMap(map: MutableMap<String, Any>) {
        map["type"] = type
        map["streamId"] = streamId
        map["platformId"] = platformId
        map["modelId"] = modelId
        map["reload"] = reload
        // The userInfo key is left out entirely when the value is null.
        userInfo?.let { map["userInfo"] = it }
    }
}
