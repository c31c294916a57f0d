/*
 * A PlayerView whose web view is taken from the shared PlayerWebViewCache and handed back to it on
 * destroy instead of being destroyed. Construction turns off destroyWebViewOnDestroy and adds the
 * obtained view, which PlayerView.onViewAdded adopts as its player.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.bytedance.ttgame.gamelive.player.webview.views.PlayerView

open class CachedPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    private var onPlayerReleaseListener: OnPlayerReleaseListener? = null

    init {
        destroyWebViewOnDestroy = false
        addView(PlayerWebViewCache.obtain(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        // Another CachedPlayerView may have obtained the shared web view since, which detaches it
        // from here; only the current parent tears down, recycles and notifies.
        if (playerWebView.parent == this) {
            super.onDestroy()
            PlayerWebViewCache.recycle(playerWebView)
            onPlayerReleaseListener?.onPlayerRelease(this)
        }
        onPlayerReleaseListener = null
    }

    fun setOnPlayerReleaseListener(listener: OnPlayerReleaseListener) {
        onPlayerReleaseListener = listener
    }

    fun interface OnPlayerReleaseListener {
        fun onPlayerRelease(view: CachedPlayerView)
    }
}
