/*
 * Pre-creates the player web view inside a bound PreloadService, choosing the player-process or
 * main-process variant from WebViewPlayerConfig. The first preload stores its URL in pendingUrl
 * and binds; on connection that URL is sent and the binder kept, so later calls go straight to the
 * service. A disconnect clears the binder and the next preload binds again.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.WebViewPlayerConfig

object PreloadManager {
    private const val TAG = "PreloadManager"
    private var service: IPreloadService? = null
    private var pendingUrl: String? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val service = IPreloadService.Stub.asInterface(service)
            try {
                service.preload(pendingUrl)
            } catch (e: Exception) {
                AlogLogger.warn(TAG, "Preload failed", e)
            }
            // The binder is kept even if the pending preload failed, so later calls can still use
            // it.
            this@PreloadManager.service = service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }

    }

    fun preload(context: Context, url: String?) {
        // A null or blank url falls back to the stored preloadUrl; a non-blank one also replaces
        // it for later calls.
        val realUrl = if (url.isNullOrBlank()) {
            WebViewPlayerConfig.preloadUrl
        } else {
            WebViewPlayerConfig.preloadUrl = url
            url
        }

        if (service != null) {
            try {
                service?.preload(realUrl)
            } catch (e: Exception) {
                // A dead service process; its disconnect callback clears the binder.
                AlogLogger.warn(TAG, "Preload failed", e)
            }
        } else {
            // Calls made before the connection overwrite pendingUrl, so only the latest URL is
            // preloaded when it connects.
            pendingUrl = realUrl
            bindService(context)
        }
    }

    private fun bindService(context: Context) {
        val serviceClass = if (WebViewPlayerConfig.usePlayerProcess) {
            PreloadService.PlayerService::class.java
        } else {
            PreloadService.MainService::class.java
        }
        context.bindService(
            Intent(context, serviceClass),
            connection,
            Context.BIND_AUTO_CREATE,
        )
    }
}
