package com.bytedance.ttgame.gamelive.player.webview.webview

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.framework.depend.WebResourceInterceptor
import com.bytedance.ttgame.gamelive.player.webview.gecko.GeckoHitCalculator
import com.bytedance.ttgame.gamelive.player.webview.monitor.BaseWebViewClient

/**
 * The player page's client. Requests go first to the host's resource interceptor (geckoDepend),
 * except those under one of originUrls (the settings' blacklist_url), which always load from their
 * origin. While a GeckoHitCalculator is on, each intercepted lookup counts as a hit or a miss.
 */
open class PlayerWebViewClient(private val originUrls: List<String>?, private val context: Context) : BaseWebViewClient() {

    private var interceptor: WebResourceInterceptor? = null
    private var geckoHitCalculator: GeckoHitCalculator? = null

    fun initGeckoManager() {
        geckoHitCalculator = GeckoHitCalculator()
    }

    fun releaseGeckoManager() {
        geckoHitCalculator?.reportHits()
        geckoHitCalculator = null
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()
        if (originUrls?.any { url.startsWith(it) } == true) {
            return super.shouldInterceptRequest(view, request)
        }
        val resourceInterceptor = interceptor ?: createInterceptor()
            ?: return super.shouldInterceptRequest(view, request)
        val response = resourceInterceptor.shouldInterceptRequest(view, url)
        geckoHitCalculator?.recordHit(url, response != null)
        return response ?: super.shouldInterceptRequest(view, request)
    }

    private fun createInterceptor(): WebResourceInterceptor? {
        return try {
            geckoDepend?.newInstance()?.also {
                it.init(context)
                interceptor = it
            }
        } catch (t: Throwable) {
            AlogLogger.warn(TAG, "create interceptor failed", t)
            null
        }
    }

    companion object {
        private const val TAG = "PlayerWebViewClient"

        /** The host's resource interceptor class, from LiveConfig.geckoDepend. */
        var geckoDepend: Class<out WebResourceInterceptor>? = null
    }
}
