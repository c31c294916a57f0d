/*
 * Handles errors on a live page by reopening the reported url through the React Native service on
 * the current detail activity, with the error data as page parameters.
 */
package com.bytedance.ttgame.module.unitelive.impl

import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.webview.PageErrorListener
import com.bytedance.ttgame.gamelive.watch.LiveWatchManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.rn.api.IRNService
import gsdk.impl.unitelive.DEFAULT.RNPageLauncher
import org.json.JSONObject

internal class OpenUrlHandler : PageErrorListener {

    override fun onPageError(type: Int, url: String, data: String?) {
        AlogLogger.debug("GameLiveSdkServiceImpl", "type:$type, url:$url, data:$data")

        // Nothing happens beyond the log line when no detail activity exists.
        val activity = LiveWatchManager.getDetailActivity() ?: return
        val params = HashMap<String, Any>()
        // data must be a JSON object, and each of its top-level keys is copied into params, so
        // {"a":1} gives a=1. Malformed data throws JSONException out of this method.
        if (!data.isNullOrEmpty()) {
            val jsonData = JSONObject(data)
            val keys = jsonData.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                params[key] = jsonData.opt(key) as Any
            }
        }

        // If IRNService is absent, the error is only logged.
        ModuleManager.getService<IRNService>(IRNService::class.java)?.appOpenMarketUrl(activity, url, "", params, RNPageLauncher.LoggingPageListener())
    }
}
