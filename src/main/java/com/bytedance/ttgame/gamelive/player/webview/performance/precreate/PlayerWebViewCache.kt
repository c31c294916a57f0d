/*
 * Keeps at most one PlayerWebView behind a soft reference so it can be built ahead of time and
 * reused across hosts. The view wraps a MutableContextWrapper: obtain points its base context at
 * the host, recycle points it back at the application context, and release destroys it. Each of
 * these steps is reported to an optional PreloadCallback.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView
import java.lang.ref.SoftReference

object PlayerWebViewCache {
    private var cachedView: SoftReference<PlayerWebView>? = null
    private var listener: PreloadCallback? = null

    /**
     * Reuses the cached view unless the garbage collector cleared it; otherwise builds one on the
     * application context, tags it 1 for a preload container or 2 otherwise, initializes it with
     * url and caches it. url and the flag matter only when a new view is made.
     */
    fun getOrCreate(context: Context, url: String?, isPreloadContainer: Boolean = false): PlayerWebView {
        var playerWebView = cachedView?.get()
        if (playerWebView == null) {
            playerWebView = PlayerWebView(MutableContextWrapper(context.applicationContext))
            MonitorManager.getInstance().addContext(
                playerWebView, "is_preload_container", if (isPreloadContainer) 1 else 2
            )
            playerWebView.initialize(url)
            cachedView = SoftReference(playerWebView)
            listener?.onStateChanged(PreloadCallback.Event.PRE_CREATE, playerWebView)
        }
        return playerWebView
    }

    fun recycle(playerWebView: PlayerWebView) {
        // A view that is no longer the cached one, such as after the reference was cleared and
        // replaced, is left untouched.
        if (cachedView?.get() == playerWebView) {
            (playerWebView.context as MutableContextWrapper).baseContext =
                playerWebView.context.applicationContext
            listener?.onStateChanged(PreloadCallback.Event.RECYCLED, playerWebView)
        }
    }

    fun release() {
        cachedView?.get()?.destroy()
        cachedView = null
        listener?.onStateChanged(PreloadCallback.Event.RELEASE, null)
    }

    fun hasCachedView(): Int {
        return if (cachedView?.get() != null) 1 else 0
    }

    fun setListener(listener: PreloadCallback?) {
        this.listener = listener
    }

    fun obtain(context: Context): PlayerWebView {
        val webView = getOrCreate(context, null)
        // addView throws if the child still has a parent, so the view is detached from its
        // previous host first.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        webView.clearListener()
        (webView.context as MutableContextWrapper).baseContext = context
        listener?.onStateChanged(PreloadCallback.Event.OBTAIN, webView)
        return webView
    }
}
