/*
 * Holds process-wide state for the web player's onscreen windows and routes calls between them.
 * Activities are registered first: the game activity is held strongly and used as the default for
 * creating windows, while a second activity is held only through a weak reference. Window creation
 * wraps an Onscreen view and hands it to FloatingWindowFactory. Opening and status queries go to
 * whichever FloatingController was set, passing WebViewManager.currentUrl. Web-side events flow
 * the other way: the notify methods and reportWebEvent forward to registered listeners, and
 * handleAction maps an integer event onto the registered PageControlHandler. Each forwarding call
 * does nothing while its target is null.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.gamelive.player.base.floating.DetailView
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingView
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingWindowFactory
import com.bytedance.ttgame.gamelive.player.base.floating.FullscreenView
import com.bytedance.ttgame.gamelive.player.webview.WebViewManager
import com.bytedance.ttgame.gamelive.player.webview.webview.PageControlHandler
import com.bytedance.ttgame.gamelive.player.webview.webview.PageErrorListener
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerValueListener
import java.lang.ref.WeakReference

/*
 * @Description: 小窗播放控制器
 */
object FloatingManager {
    /**
     * Strong reference kept until replaced, so it keeps that activity reachable; getGameActivity
     * throws while it is still null.
     */
    private var gameActivity: Activity? = null
    /**
     * Volatile so a write on one thread is seen by readers such as SimplePlayer.showFloating,
     * which passes it to WebViewManager.startFloating.
     */
    @Volatile
    var mode: Int = 1
    private var activityRef: WeakReference<Activity>? = null
    private var controller: FloatingController? = null
    private var isAfreecaTv = false
    private var webPlayer: PageControlHandler? = null
    private var webListener: PlayerValueListener? = null
    private var webBridge: PageErrorListener? = null

    fun getActivity(): Activity? {
        return activityRef?.get()
    }

    fun setController(controller: FloatingController?) {
        FloatingManager.controller = controller
    }

    fun setGameActivity(activity: Activity) {
        gameActivity = activity
    }

    fun setActivityRef(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun setFloatingScale(scale: Float) {
        FloatingView.setScale(scale)
    }

    fun setFullscreenScale(scale: Float) {
        FullscreenView.setScale(scale)
    }

    /**
     * Resets the flag before each check, so a later URL without the marker clears an earlier true;
     * null or empty URLs leave it false.
     */
    fun updatePlatformFlag(url: String?) {
        isAfreecaTv = false
        if(!url.isNullOrEmpty() && url.contains("platform_id=afreecatv")){
            isAfreecaTv = true
        }
    }

    /**
     * The default activity is evaluated on each call, so calling without one before
     * setGameActivity throws IllegalStateException.
     */
    fun showDetailView(
        url: String?,
        closeType: Int = 0,
        activity: Activity = getGameActivity(),
        closeCallback: (() -> Unit)? = null
    ): DetailView {
        val detailView = OnscreenDetailView(
            context = activity,
            url = url,
            onDismissListener = closeCallback
        )
        return FloatingWindowFactory.createDetailView(activity, detailView)
    }

    fun showFloatingView(
        floatingType: Int,
        activity: Activity = getGameActivity()
    ): FloatingView {
        val floatingView = OnscreenFloatingView(activity)
        // Passes the platform flag from the last updatePlatformFlag call, so that must run before
        // this for the window to match the current URL.
        return FloatingWindowFactory.createFloatingView(activity, floatingView, floatingType, true, isAfreecaTv)
    }

    fun showFullscreenView(activity: Activity = getGameActivity()): FullscreenView {
        val fullscreenView = OnscreenFullscreenView(activity)
        return FloatingWindowFactory.createFullscreenView(activity, fullscreenView)
    }

    /**
     * Dismisses detail, fullscreen and floating windows in that order.
     */
    fun hideAll() {
        FloatingWindowFactory.dismissDetailView()
        FloatingWindowFactory.dismissFullscreenView()
        FloatingWindowFactory.dismissFloatingView()
    }

    /**
     * Reports false when no controller is set, not only when the window is hidden.
     */
    fun isFloatingShowing(): Boolean {
        return controller?.isShowing() ?: false
    }

    /**
     * Uses whatever URL WebViewManager holds at call time.
     */
    fun openFullscreen(context: Context) {
        controller?.openFullscreen(context, WebViewManager.currentUrl)
    }

    fun openFloating(context: Context) {
        controller?.openFloating(context, WebViewManager.currentUrl)
    }

    fun setWebBridge(bridge: PageErrorListener?) {
        webBridge = bridge
    }

    fun notifyWebState(state: Boolean) {
        webListener?.onBooleanValue(state)
    }

    fun setWebListener(listener: PlayerValueListener?) {
        webListener = listener
    }

    /**
     * A null message is dropped before reaching the listener.
     */
    fun notifyWebMessage(message: String?) {
        message?.let { webListener?.onStringValue(it) }
    }

    fun setWebPlayer(player: PageControlHandler?) {
        webPlayer = player
    }

    /**
     * Maps 0 to close, 1 to detail, 2 to fullscreen and 3 to floating; any other value, or no
     * registered player, does nothing.
     */
    fun handleAction(event: Int) {
        webPlayer?.let {
            when(event){
                2 -> {
                    it.showFullscreen()
                }
                1 -> {
                    it.showDetail()
                }
                0 -> {
                    it.close()
                }
                3 -> {
                    it.showFloating()
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    fun reportWebEvent(code: Int, url: String, message: String?){
        webBridge?.onPageError(code, url, message)
    }

    /**
     * Fails fast with IllegalStateException rather than returning null, so callers need
     * setGameActivity to have run.
     */
    fun getGameActivity(): Activity {
        return gameActivity ?: throw IllegalStateException("Game activity is null")
    }
}
