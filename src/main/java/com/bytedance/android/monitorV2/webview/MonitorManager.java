/*
 * Connects WebViews to their monitors: it holds the current options, creates one
 * WebViewDataManager per watched view, and routes lifecycle calls and
 * WebViewClient/WebChromeClient callbacks to it by looking the view up in a weak map. Context
 * given to a view is kept in a second weak map, so a PageSession created later can copy it in. It
 * is also pushed to the live manager. handleViewCreate must run first for a view; until then every
 * other call finds no manager and does nothing. handleViewDestroy drops both map entries.
 */
package com.bytedance.android.monitorV2.webview;

import android.graphics.Bitmap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.android.monitorV2.entity.FetchError;
import com.bytedance.android.monitorV2.logger.MonitorLogger;
import com.bytedance.android.monitorV2.webview.base.WebViewClientMonitor;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Web-view monitoring: applies the options, gives each watched WebView its WebViewDataManager and
 * forwards the view's lifecycle and its clients' callbacks to it. A WebView is watched when its
 * class or a superclass is among the options' class names; calls for other views do nothing.
 */
public class MonitorManager implements WebViewClientMonitor {

    private static final String TAG = "MonitorManager";
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final MonitorManager INSTANCE = new MonitorManager();

    /**
     * Volatile so a swap by applyOptions is seen on every thread. Managers that already exist keep
     * the listener holder of the options they were created under.
     */
    private volatile WebViewMonitorOptions options = new WebViewMonitorOptions();
    /**
     * Weak keys let a WebView that is never destroyed through handleViewDestroy be collected along
     * with its entry. The synchronized wrapper makes each single get, put or remove atomic.
     */
    private final Map<WebView, WebViewDataManager> managers =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Filled even for views that are not watched, and kept separate from managers so context can
     * be set before a page exists.
     */
    private final Map<WebView, Map<String, String>> contexts =
            Collections.synchronizedMap(new WeakHashMap<>());

    public static MonitorManager getInstance() {
        return INSTANCE;
    }

    /** This build carries only the system's WebView kernel. */
    public boolean isTtWebEnabled() {
        return false;
    }

    public WebViewMonitorOptions newOptions() {
        return new WebViewMonitorOptions();
    }

    public void applyOptions(WebViewMonitorOptions options) {
        this.options = options;
        MonitorLogger.i(TAG, "options: bid=" + options.getBid());
    }

    public WebViewMonitorOptions getOptions() {
        return options;
    }

    /**
     * Walks from the view's class up to Object, matching each option either by binary name
     * (a.Outer$Inner) or by canonical name (a.Outer.Inner). The canonical name is the argument of
     * equals because it is null for anonymous and local classes. With no class names configured,
     * no view is watched.
     */
    public boolean isWatched(WebView view) {
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            for (String name : options.getWebViewClasses()) {
                if (c.getName().equals(name) || name.equals(c.getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The view's manager, or null when the view is not monitored. */
    public WebViewDataManager getDataManager(WebView view) {
        return view == null ? null : managers.get(view);
    }

    public void handleViewCreate(WebView view) {
        if (!isWatched(view)) {
            MonitorLogger.i(TAG, "not watched: " + view.getClass().getName());
            return;
        }
        // A repeated create for the same view keeps the first manager.
        if (managers.containsKey(view)) {
            return;
        }
        // The manager holds the view only weakly. A strong reference from the map's value would
        // keep its weak key reachable, and the entry would never be cleared.
        WebViewDataManager manager =
                new WebViewDataManager(new WeakReference<>(view), options.getListenerHolder());
        managers.put(view, manager);
        manager.onViewCreated();
    }

    public void handleViewAttached(WebView view) {
        WebViewDataManager manager = getDataManager(view);
        if (manager != null) {
            manager.onWindowAttached();
        }
    }

    public void handleLoadUrl(WebView view, String url) {
        WebViewDataManager manager = getDataManager(view);
        // A null URL is dropped rather than passed on.
        if (manager != null && url != null) {
            manager.onUrlLoad(url);
        }
    }

    /** Leaving the page (back or reload): check it and ask it for its latest data. */
    public void handleGoBack(WebView view) {
        WebViewDataManager manager = getDataManager(view);
        if (manager != null) {
            manager.onAutoCheck();
        }
    }

    public void handleReload(WebView view) {
        // A reload is treated exactly like going back: the current page is checked.
        handleGoBack(view);
    }

    public void handleViewDestroy(WebView view) {
        // The manager is removed before onDestroy runs, so any callback arriving for this view
        // afterwards finds no manager. Context is cleared whether or not the view was watched.
        WebViewDataManager manager = managers.remove(view);
        contexts.remove(view);
        if (manager != null) {
            manager.onDestroy();
        }
    }

    /**
     * Context for the view's reports. It is kept for the view, so a page that starts later gets it
     * too.
     */
    public void addContext(WebView view, String key, Object value) {
        // A null view or key is ignored. The value is stored as String.valueOf, so null becomes
        // "null" and objects use their toString.
        if (view == null || key == null) {
            return;
        }
        String text = String.valueOf(value);
        // synchronizedMap locks on itself, so holding this lock makes the get-then-put one step
        // against other map calls and against getContext.
        synchronized (contexts) {
            Map<String, String> map = contexts.get(view);
            if (map == null) {
                map = new LinkedHashMap<>();
                contexts.put(view, map);
            }
            map.put(key, text);
        }
        // For an unwatched view the pair is only stored, and reaches nothing until a manager
        // exists.
        WebViewDataManager manager = getDataManager(view);
        if (manager != null) {
            manager.addContext(key, text);
        }
    }

    public Map<String, String> getContext(WebView view) {
        synchronized (contexts) {
            Map<String, String> map = contexts.get(view);
            // A copy is returned so the caller can iterate without the lock. A view with no
            // context gets an immutable empty map.
            return map == null ? Collections.emptyMap() : new HashMap<>(map);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null && url != null) {
            manager.onPageStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null && url != null) {
            manager.onPageFinish(url);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            manager.onProgressChanged(newProgress);
        }
    }

    /** The old callback reports main-frame failures only. */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String url, String description) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            // The old callback has no request, so the failure is marked main-frame and its HTTP
            // status is 0. A null url or description becomes "null".
            manager.reportRequestError(String.valueOf(url), true, errorCode, String.valueOf(description), 0);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            // The response status is passed both as the error code and as the HTTP status, e.g. a
            // 404 gives errorCode 404 and httpStatus 404.
            manager.reportRequestError(String.valueOf(request.getUrl()), request.isForMainFrame(),
                    response.getStatusCode(), String.valueOf(response.getReasonPhrase()), response.getStatusCode());
        }
    }

    @Override
    public void onReceivedResourceError(WebView webView, WebResourceRequest request, WebResourceError error) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            // A network-level failure has no HTTP response, so its HTTP status is 0.
            manager.reportRequestError(String.valueOf(request.getUrl()), request.isForMainFrame(),
                    error.getErrorCode(), String.valueOf(error.getDescription()), 0);
        }
    }

    @Override
    public void onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            manager.onRenderProcessGone(detail);
        }
    }

    @Override
    public void onTimingInfo(WebView webView, FetchError fetchError) {
        WebViewDataManager manager = getDataManager(webView);
        if (manager != null) {
            manager.reportFetchError(fetchError);
        }
    }

    @Override
    public void onUrlLoading(WebView webView, String url) {
        // An intercepted URL load goes the same way as an explicit loadUrl call.
        handleLoadUrl(webView, url);
    }

    /**
     * The callbacks from here down carry nothing this monitor records.
     */
    @Override
    public void onReceivedTitle(WebView webView) {
    }

    @Override
    public void onFavicon(WebView webView, String url, Bitmap bitmap) {
    }

    @Override
    public void onFirstPaint(WebView webView) {
    }

    @Override
    public void onPageCommitVisible(WebView webView) {
    }

    @Override
    public void onPageVisible(WebView webView) {
    }

    @Override
    public void onPageUnload(WebView webView) {
    }
}
