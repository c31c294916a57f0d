/*
 * A 16:9 frame layout that hosts exactly one PlayerWebView child and forwards loading, Gecko
 * reporting, listeners and lifecycle calls to it. Adding the child sets playerWebView and, when
 * the enableAutomaticInitialization attribute is true, initializes it at once; otherwise the owner
 * must call initialize(). On destroy the child is removed and either destroyed or, when a subclass
 * turns off destroyWebViewOnDestroy, only stripped of listeners so it can be reused.
 */
package com.bytedance.ttgame.gamelive.player.webview.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bytedance.ttgame.gamelive.player.base.views.SixteenByNineFrameLayout
import com.bytedance.ttgame.gamelive.player.webview.R
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerWebViewListener
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebViewClient
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class PlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SixteenByNineFrameLayout(context, attrs, defStyleAttr) {

    private var addPlayer = false
    private var isPlayerReady = false

    /**
     * Assigned only in onViewAdded; reading it before a child is added throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerWebView: PlayerWebView
        private set

    protected var destroyWebViewOnDestroy = true

    private val enableAutomaticInitialization: Boolean
    private var canPlay = true

    init {
        // The attribute defaults to false when it is not set in XML.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0)
        enableAutomaticInitialization =
            typedArray.getBoolean(R.styleable.PlayerView_enableAutomaticInitialization, false)
        typedArray.recycle()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // Any child that is not a PlayerWebView, or a second child, throws.
        if (child !is PlayerWebView) {
            throw IllegalStateException("Child view must implementation IPlayer")
        }
        if (addPlayer) {
            throw IllegalStateException("Only support single Player view")
        }
        addPlayer = true
        playerWebView = child
        if (enableAutomaticInitialization) {
            // Skips the manual-init guard, which would otherwise throw because the flag is true
            // here.
            initialize(shouldCheckAutoInit = false)
        }
    }

    /**
     * Manual setup; throws if automatic initialization is enabled or this view is already marked
     * ready.
     */
    fun initialize() {
        initialize(shouldCheckAutoInit = true)
    }

    fun loadUrl(url: String) {
        playerWebView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(playerWebView, url)
    }

    /**
     * Both Gecko calls act only when the client is a PlayerWebViewClient; other clients are
     * ignored.
     */
    fun startGeckoCalculator() {
        val playerClient = playerWebView.playerWebViewClient
        if (playerClient is PlayerWebViewClient) {
            playerClient.initGeckoManager()
        }
    }

    fun stopGeckoCalculatorAndReport() {
        val playerClient = playerWebView.playerWebViewClient
        if (playerClient is PlayerWebViewClient) {
            playerClient.releaseGeckoManager()
        }
    }

    private fun checkAutoInit() {
        if (enableAutomaticInitialization) {
            throw IllegalStateException("PlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false")
        }
    }

    private fun initialize(shouldCheckAutoInit: Boolean) {
        if (shouldCheckAutoInit) {
            checkAutoInit()
        }
        if (isPlayerReady) {
            throw IllegalStateException("This PlayerView has already been initialized.")
        }
        // A web view reused from the cache may already be ready, in which case only the flag is
        // set and its initialize() is not repeated. For a fresh web view the flag stays false
        // after initialize() runs.
        if (playerWebView.isPlayerReady()) {
            isPlayerReady = true
        }
        if (!isPlayerReady) {
            playerWebView.initialize()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeView(playerWebView)
        // CachedPlayerView clears this flag so the shared web view survives to be recycled by
        // PlayerWebViewCache.
        if (destroyWebViewOnDestroy) {
            playerWebView.destroy()
        } else {
            playerWebView.clearListener()
        }
    }


    override fun onResume() {
        super.onResume()
        canPlay = true
    }

    override fun onStop() {
        super.onStop()
        // Playback is paused whenever the host stops.
        playerWebView.pause()
        canPlay = false
    }

    fun addPlayerEventListener(playerEventListener: PlayerWebViewListener) {
        playerWebView.addListener(playerEventListener)
    }

    fun removePlayerEventListener(playerEventListener: PlayerWebViewListener) {
        playerWebView.removeListener(playerEventListener)
    }
}
