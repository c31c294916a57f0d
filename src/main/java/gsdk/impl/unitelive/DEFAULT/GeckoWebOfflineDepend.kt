/*
 * Intercepts WebView resource requests and serves matching ones from gecko offline packages. init
 * must run before shouldInterceptRequest, because gsdkWebOffine is lateinit and is assigned only
 * during init. init resolves a device id, starts the gecko SDK, then reads the gecko config and
 * compiles its URL patterns. When the config enables offline mode, init also creates the
 * GsdkWebOffine instance.
 */
package gsdk.impl.unitelive.DEFAULT

import android.content.Context
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.ttgame.gamelive.framework.depend.WebResourceInterceptor
import com.bytedance.ttgame.gecko.GsdkWebOffine
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject
import timber.log.Timber
import java.util.regex.Pattern

class GeckoWebOfflineDepend : WebResourceInterceptor {
    /**
     * Starts as true and is overwritten from the config's "enable" value in initGecko.
     */
    private var enabled: Boolean = true
    private lateinit var geckoConfig: JSONObject
    private lateinit var gsdkWebOffine: GsdkWebOffine

    /**
     * An invalid pattern is printed and skipped, so the valid ones still load. A missing "regex"
     * array yields one default pattern. An empty array yields an empty list.
     */
    private fun parseRegexList(geckoConfig: JSONObject): List<Pattern> {
        val patternList: MutableList<Pattern> = ArrayList()
        val regexJsonArray = geckoConfig.optJSONArray("regex")
        if (regexJsonArray != null) {
            for (i in 0 until regexJsonArray.length()) {
                try {
                    patternList.add(Pattern.compile(regexJsonArray.optString(i)))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            // 默认码
            patternList.add(Pattern.compile(".*static.example/obj/"))
        }
        return patternList
    }

    /**
     * While disabled this returns null, so the WebView loads the request normally.
     */
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (!enabled) return null
        val resp: WebResourceResponse? = gsdkWebOffine.shouldInterceptRequest(view, url)
        if (resp != null) {
            Timber.tag("GeckoDepend").d("hit cache:$url")
        }
        return resp
    }

    /**
     * Prefers the main service's device id and falls back to the one stored in LiveSpUtil. An id
     * that is still empty is only logged and is passed on unchanged.
     */
    override fun init(context: Context) {
        var deviceId =
            ModuleManager.getService(IMainInternalService::class.java)?.deviceId
                ?: ""
        if (deviceId.isEmpty()) {
            deviceId = LiveSpUtil.getString(
                context,
                LiveSpUtil.DEVICE_ID_KEY,
                ""
            )
        }
        if (deviceId.isEmpty()) {
            Timber.tag("GeckoDepend").d("device_id is empty.")
        }
        initGecko(context, deviceId)
    }

    private fun initGecko(context: Context, deviceId: String) {
        GeckoInitializer.initSdk(context, deviceId)
        geckoConfig = GameLiveConfig.getGeckoConfig()
        val regexList: List<Pattern> = parseRegexList(geckoConfig)
        // A missing "enable" key counts as 1, meaning enabled. Any other value, such as 0 or 2,
        // disables offline mode, and then no GsdkWebOffine is created.
        val enableValue: Int = geckoConfig.optInt("enable", 1)
        enabled = (enableValue == 1)
        if (!enabled) return
        gsdkWebOffine = GsdkWebOffine(
            context,
            "SG",
            deviceId,
            regexList
        )
        Timber.tag("GeckoDepend").d("enable WebOffline.")
    }

}
