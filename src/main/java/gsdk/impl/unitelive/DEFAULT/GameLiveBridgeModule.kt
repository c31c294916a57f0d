/*
 * Registers the bridge module "RNGameLiveModule" and routes two script-side calls, preload and
 * load-url, to the game-live SDK service. Each handler first resolves an activity: the current
 * one, or else the last one seen through a weak reference. If neither exists, it fails with
 * "activity is null". The service is fetched lazily from the module manager on first use. A null
 * service makes the SDK calls do nothing, yet the handlers still report success. Results return
 * through the callback as string maps.
 */
package gsdk.impl.unitelive.DEFAULT

import android.app.Activity
import android.content.Intent
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback
import java.lang.ref.WeakReference

class GameLiveBridgeModule : ICommonBridgeInterface() {

    /**
     * Kotlin's lazy computes the value once and caches it, null included, so a service registered
     * after the first lookup is never seen.
     */
    private val serviceLazy: Lazy<IGameLiveSdkService?> = lazy(
        GameLiveBridgeModule.GameLiveServiceFactory.instance
    )
    /**
     * Held weakly so that remembering the last activity does not keep a destroyed one in memory.
     */
    private var activityRef: WeakReference<Activity>? = null

    private fun getService(): IGameLiveSdkService? {
        return serviceLazy.value
    }

    override fun getName(): String {
        return "RNGameLiveModule"
    }

    /**
     * Every reply is a map of "code" and "message" strings: "0" through onSuccess, "-1" through
     * onFailed. A null or unknown method gets code "-1".
     */
    override fun onBridgeCalled(method: String?, map: HashMap<*, *>?, callback: IResultCallback) {
        when (method) {
            "gameLivePreload" -> {
                handlePreload(map, callback)
            }

            "gameLiveLoadUrl" -> {
                handleLoadUrl(map, callback)
            }

            else -> {
                val resultMap: HashMap<String, String> = HashMap()
                resultMap["code"] = "-1"
                resultMap["message"] = "method should be pickMedia"
                callback.onFailed(resultMap)
            }
        }
    }

    private fun handlePreload(map: HashMap<*, *>?, callback: IResultCallback) {
        val resultMap: HashMap<String, String> = HashMap()
        val activity = resolveActivity()
        if (activity != null) {
            // Success is reported whether or not the service exists.
            getService()?.preload()
            resultMap["code"] = "0"
            resultMap["message"] = "sdk init success"
            callback.onSuccess(resultMap)
        } else {
            resultMap["code"] = "-1"
            resultMap["message"] = "activity is null"
            callback.onFailed(resultMap)
        }
    }

    private fun handleLoadUrl(map: HashMap<*, *>?, callback: IResultCallback) {
        val resultMap: HashMap<String, String> = HashMap()
        val activity = resolveActivity()
        if (activity != null) {
            map?.run {
                if (!this.containsKey("url")) {
                    resultMap["code"] = "-1"
                    resultMap["message"] = "url parameter required"
                    callback.onFailed(resultMap)
                } else {
                    // The game activity is handed to the service before the live view is shown.
                    getService()?.setGameActivity(activity)
                    getService()?.let {
                        // The language falls back to "" when it is absent or not a String; for
                        // example, {"url":"u","language":5} passes "".
                        it.showGameLive(
                            activity, this["url"] as String, this["language"] as? String ?: ""
                        )
                    }
                    resultMap["code"] = "0"
                    // Echoes the raw map values, so a missing language shows up as
                    // "language=null".
                    resultMap["message"] = "loadUrl Success,url=${this["url"]} language=${this["language"]}"
                    callback.onSuccess(resultMap)
                }
            }

        } else {
            resultMap["code"] = "-1"
            resultMap["message"] = "activity is null"
            callback.onFailed(resultMap)
        }
    }

    // Falls back to the last known activity when none is current
    private fun resolveActivity(): Activity? {
        // currentActivity comes from the bridge base class, and a non-null value replaces the
        // remembered reference.
        val currentActivity = currentActivity
        return if (currentActivity != null) {
            activityRef = WeakReference(currentActivity)
            currentActivity
        } else {
            activityRef?.get()
        }
    }

    /**
     * Returning false leaves activity results unhandled by this module.
     */
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    /**
     * A function object so it can serve as the lazy initializer; the companion holds a single
     * shared instance.
     */
    private class GameLiveServiceFactory : () -> IGameLiveSdkService? {
        companion object {
            val instance = GameLiveServiceFactory()
        }

        override fun invoke(): IGameLiveSdkService? {
            return createService()
        }

        fun createService(): IGameLiveSdkService? {
            return ModuleManager.getService(
                IGameLiveSdkService::class.java
            )
        }
    }
}
