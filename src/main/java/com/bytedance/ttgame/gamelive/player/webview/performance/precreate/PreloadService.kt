/*
 * A bound service that initializes WebViewManager on creation and, through its IPreloadService
 * binder, fills PlayerWebViewCache as a preload container. Binder calls arrive off the main
 * thread, so creation is posted to the main looper. The two empty subclasses give separate
 * components for the player and main process.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager

open class PreloadService : Service() {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        WebViewManager.init(this)
    }

    private val binder = object : IPreloadService.Stub() {
        override fun preload(url: String?) {
            mainHandler.post {
                PlayerWebViewCache.getOrCreate(this@PreloadService, url, true)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    class PlayerService : PreloadService()
    class MainService : PreloadService()
}
