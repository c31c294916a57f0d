/*
 * Opens RN market pages through the RN engine service, copying the page params into the page's
 * custom data. When the caller gives no listener, a logging listener is used that records window
 * creation, page creation and failures.
 */
package gsdk.impl.unitelive.DEFAULT

import android.app.Activity
import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.rn.api.IRNEngineService
import com.bytedance.ttgame.module.rn.api.IRNPageListener

// RN 页面管理器
object RNPageLauncher {

    /**
     * The default activity is read from FloatingManager on each call, and each call without
     * customData gets a new map.
     */
    fun openMarketUrl(
        url: String,
        params: RNPageParams,
        activity: Activity = FloatingManager.getGameActivity(),
        inGameId: String = "",
        customData: MutableMap<String, Any> = HashMap(),
        listener: IRNPageListener? = null
    ) {
        // This mutates the passed map and overwrites any existing type, streamId, platformId,
        // modelId, reload or userInfo keys.
        params.writeToMap(customData)

        // If no RN engine service is registered, nothing opens and no listener callback fires.
        ModuleManager.getService(IRNEngineService::class.java)?.appOpenMarketUrl(
            activity,
            url,
            inGameId,
            customData,
            listener ?: LoggingPageListener()
        )
    }

    /**
     * Open so callers can subclass it and override only the callbacks they need; network errors,
     * close and messages are ignored here.
     */
    open class LoggingPageListener : IRNPageListener {
        override fun onWindowCreated(id: String?) {
            AlogLogger.debug("RNUtils", "onWindowCreated $id")
        }

        override fun onPageCreated() {
            AlogLogger.debug("RNUtils", "onPageCreated!")
        }

        override fun onNetworkError(error: GSDKError?) {

        }

        override fun onClose(windowToken: String?, inGameId: String?) {
        }

        override fun onMessage(windowToken: String?, action: String?, data: HashMap<String, Any>?, message: String?) {
        }

        override fun onFailed(code: String?) {
            AlogLogger.debug("RNUtils", "onFailed!")
        }

    }

}
