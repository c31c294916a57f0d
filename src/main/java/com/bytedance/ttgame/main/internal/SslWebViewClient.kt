/*
 * Decides how the WebView reacts to a certificate error using two flags in the gsdk_middleware
 * JSON object from ICacheService. With the toast flag on, a toast is shown and the load is
 * continued or cancelled according to webview_ssl_error_proceed. With it off, a dialog lets the
 * user continue or cancel, and each button press is also passed to
 * SensorsDataAutoTrackHelper.trackDialog.
 */
package com.bytedance.ttgame.main.internal

import android.app.AlertDialog
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.bytedance.ttgame.framework.module.util.CustomToast
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.just.agentweb.WebViewClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class SslWebViewClient: WebViewClient() {
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
        // The trailing ?: true covers a missing service, a missing object or a null result, so
        // absent config takes the toast path.
        val isShowToast =
            ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
                ?.optBoolean("webview_ssl_error_show_toast", true) ?: true
        if (isShowToast) {
            val errorMessage = "notification error ssl cert invalid"
            // The application context is used so the toast does not depend on the page's own
            // context.
            CustomToast.showToast(view.context.applicationContext, errorMessage)
            // Invalid certificates are only accepted when the remote config explicitly allows it
            val isProceed =
                ModuleManager.getService(ICacheService::class.java)?.optJsonObject("gsdk_middleware")
                    ?.optBoolean("webview_ssl_error_proceed", false) ?: false
            // The ?: false fallback means a missing config cancels the load.
            if (isProceed) {
                handler.proceed()
            } else {
                handler.cancel()
            }
        } else {
            val builder = AlertDialog.Builder(view.context)
            val alertDialog: AlertDialog = builder.setMessage("notification error ssl cert invalid")
                .setPositiveButton("continue") { dialog, which ->
                    handler.proceed()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .setNegativeButton("cancel") { dialog, which ->
                    handler.cancel()
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }.create()
            alertDialog.show()
        }
    }
}
