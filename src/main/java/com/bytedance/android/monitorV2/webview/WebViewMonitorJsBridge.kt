package com.bytedance.android.monitorV2.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.bytedance.android.monitorV2.util.ErrorReporter
import org.json.JSONException
import org.json.JSONObject

/**
 * The page's way to the monitor (window.iesJsBridgeTransferMonitor): each message is a JSON
 * object whose serviceType picks the handler.
 */
class WebViewMonitorJsBridge(private val manager: WebViewDataManager) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun sendMessage(message: String?) {
        if (message == null) {
            return
        }
        try {
            val data = JSONObject(message)
            // Page calls arrive on a binder thread; the manager is used on the main thread.
            mainHandler.post { manager.dispatchJsonObject(data) }
        } catch (e: JSONException) {
            ErrorReporter.report(e)
        }
    }
}
