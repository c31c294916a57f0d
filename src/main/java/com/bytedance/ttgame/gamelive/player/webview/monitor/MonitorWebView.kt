/*
 * Wraps the base WebView so that creation, URL loads, back, reload, attach and destroy are
 * reported to MonitorManager. Each constructor samples HybridMonitorManager.isInitialized into one
 * flag, and that flag gates every report. The client setters always install the given client and
 * only log a warning when it is not the expected type or monitoring is off.
 */
package com.bytedance.ttgame.gamelive.player.webview.monitor

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.bytedance.android.monitorV2.webview.MonitorManager
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.base.BaseWebView

/**
 * Monitoring is decided once per instance. A view built before HybridMonitorManager.init
 * completes never calls the monitor for its lifetime, even after init succeeds later.
 */
open class MonitorWebView : BaseWebView {
    /**
     * Assigned once in each constructor and checked by every hook, so all hooks agree for the
     * whole life of the view.
     */
    private val mIsMonitorComplete: Boolean

    constructor(context: Context) : super(context) {
        mIsMonitorComplete = HybridMonitorManager.isInitialized()
        if (mIsMonitorComplete) {
            // Runs after the base constructor has finished, so the monitor receives a view whose
            // base setup is complete.
            MonitorManager.getInstance().handleViewCreate(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        mIsMonitorComplete = HybridMonitorManager.isInitialized()
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleViewCreate(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet,
            defStyle) {
        mIsMonitorComplete = HybridMonitorManager.isInitialized()
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleViewCreate(this)
        }
    }

    override fun handleWebViewClient() {
        // Installs the default pair, whose types are the ones the setters below check for, so with
        // monitoring on neither setter warns.
        setWebViewClient(BaseWebViewClient())
        setWebChromeClient(MonitorWebChromeClient())
    }

    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        // The client is installed whatever its type; this check only logs.
        if (client !is BaseWebViewClient || !mIsMonitorComplete) {
            AlogLogger.warn(TAG, "WebViewClient should extends from MonitorWebViewClient, or monitor is not inited")
        }
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        super.setWebChromeClient(client)
        // Passing null also logs, because null is not a MonitorWebChromeClient.
        if (client !is MonitorWebChromeClient || !mIsMonitorComplete) {
            AlogLogger.warn(TAG, "WebChromeClient should extends from MonitorWebChromeClient, or monitor is not " +
                "inited")
        }
    }

    /**
     * The monitor is called before super in every hook below, so it sees each load, back, reload,
     * destroy or attach before the WebView acts on it.
     */
    override fun loadUrl(url: String) {
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleLoadUrl(this, url)
        }
        super.loadUrl(url)
    }

    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        // Only the URL reaches the monitor; the extra headers go to the WebView alone.
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleLoadUrl(this, url)
        }
        super.loadUrl(url, additionalHttpHeaders)
    }

    override fun goBack() {
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleGoBack(this)
        }
        super.goBack()
    }

    override fun reload() {
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleReload(this)
        }
        super.reload()
    }

    override fun destroy() {
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleViewDestroy(this)
        }
        super.destroy()
    }

    override fun onAttachedToWindow() {
        // Runs on every attach, so a view that is detached and attached again reports each time.
        if (mIsMonitorComplete) {
            MonitorManager.getInstance().handleViewAttached(this)
        }
        super.onAttachedToWindow()
    }

    companion object {
        private const val TAG = "MonitorWebView"
    }
}
