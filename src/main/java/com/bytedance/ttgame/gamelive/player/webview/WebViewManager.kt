/*
 * Public entry point that delegates setup and page control. init goes to InitHelper and preload
 * goes to PreloadManager. The floating, fullscreen and close-page calls go to services fetched
 * through IPCServiceManager. Floating and fullscreen starts report an SDK event before the lookup,
 * so the event is recorded even when no service is returned. Each service call uses ?., so a
 * missing service makes the call do nothing.
 */
package com.bytedance.ttgame.gamelive.player.webview

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.InitConfig
import com.bytedance.ttgame.gamelive.framework.LiveConfig
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter
import com.bytedance.ttgame.gamelive.player.webview.floating.IFloatingMainService
import com.bytedance.ttgame.gamelive.player.webview.init.InitHelper
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager
import com.bytedance.ttgame.gamelive.player.webview.listener.IPlayerEventDispatcher
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PreloadManager

/**
 * WebViewManager
 *
 * 管理webView内部过程，初始化，预加载
 */
object WebViewManager {

    /**
     * 当前加载的URL
     */
    @Volatile
    internal var currentUrl: String? = null

    /**
     * SDK初始化方法
     *
     * @param context application
     * @param config 初始化配置
     */
    fun init(context: Context, config: InitConfig?) {
        InitHelper.init(context, config)
    }

    /**
     * SDK初始化方法
     *
     * @param context application
     */
    fun init(context: Context) {
        // Same as passing a null config.
        InitHelper.init(context, null)
    }

    /**
     * 预加载webView有关资源
     *
     * @param url 预加载使用的URL，可为空
     */
    fun preload(url: String? = null) {
        // Uses LiveConfig.appContext rather than a passed context, so preload does nothing while
        // that context is null.
        LiveConfig.appContext?.let {
            PreloadManager.preload(it, url)
        }
    }

    /**
     * 启动floating window
     *
     * @param context 当前上下文
     * @param mode 悬浮窗模式
     */
    fun startFloating(
        context: Context,
        mode:Int
    ) {
        SdkEventReporter.monitorEvent("floating_start", null, null, null)
        context.applicationContext.let {
            val floatingWindowService =
                IPCServiceManager.getService(it, IFloatingMainService::class.java)
            floatingWindowService?.showFloating(mode)
        }
    }

    /**
     * 启动全屏 activity
     *
     * @param context 当前上下文
     */
    fun startFullscreen(
        context: Context
    ) {
        SdkEventReporter.monitorEvent("fullscreen_start", null, null, null)
        context.applicationContext.let {
            val floatingWindowService =
                IPCServiceManager.getService(it, IFloatingMainService::class.java)
            floatingWindowService?.showFullscreen()
        }
    }

    /**
     * 关闭当前用户打开的h5 直播页面
     *
     * @param context 当前上下文
     */
    fun closePage(context: Context) {
        context.applicationContext.let {
            // Unlike the two start calls, closing reports no event.
            IPCServiceManager.getService(it, IPlayerEventDispatcher::class.java)?.onClosePage()
        }
    }

}
