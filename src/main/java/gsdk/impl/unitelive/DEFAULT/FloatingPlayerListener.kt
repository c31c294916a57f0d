/*
 * Handles floating-player controller requests by opening market pages built from the config. Each
 * page gets the last stored page params with reload set to false.
 */
package gsdk.impl.unitelive.DEFAULT

import android.content.Context
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingController

internal class FloatingPlayerListener(private val config: GameLiveConfig.RNConfig) : FloatingController {

    override fun openFullscreen(context: Context, extra: String?) {
        // The fullscreen request opens the "detail" page path.
        RNPageLauncher.openMarketUrl(
            config.buildPageUrl("detail"),
            RNPageParams.fromCurrent()
        )
    }

    override fun openFloating(context: Context, extra: String?) {
        // The floating request opens the "fullscreen" page path.
        RNPageLauncher.openMarketUrl(
            config.buildPageUrl("fullscreen"),
            RNPageParams.fromCurrent()
        )
    }

    /**
     * Reports true whatever the window's actual state is.
     */
    override fun isShowing(): Boolean {
        return true
    }

}
