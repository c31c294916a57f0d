package com.bytedance.ttgame.module.rn;

import android.app.Activity;

import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the RN container (no JS engine runs here). It keeps the native bridge modules by
 * name, "opens" a page by recording it and telling its listener that the window and page exist,
 * and hands the page's activity to the bridge modules; callAPI calls a module as a page's JS does.
 */
public class Proxy__RNEngineService implements IRNEngineService {

    /** An opened page. */
    public static final class Page {
        public final Activity activity;
        public final String url;
        public final Map<String, Object> params;

        Page(Activity activity, String url, Map<String, Object> params) {
            this.activity = activity;
            this.url = url;
            this.params = params;
        }
    }

    private static final Map<String, ICommonBridgeInterface> APIS = new ConcurrentHashMap<>();
    private static final List<Page> PAGES = new ArrayList<>();

    @Override
    public void registerRNAPI(ICommonBridgeInterface api) {
        APIS.put(api.getName(), api);
    }

    @Override
    public void appOpenMarketUrl(Activity activity, String url, String inGameId, Map<String, Object> params, IRNPageListener listener) {
        open(activity, url, params, listener);
    }

    static synchronized void open(Activity activity, String url, Map<String, Object> params, IRNPageListener listener) {
        PAGES.add(new Page(activity, url, new HashMap<>(params)));
        for (ICommonBridgeInterface api : APIS.values()) {
            api.setCurrentActivity(activity);
        }
        if (listener != null) {
            listener.onWindowCreated(String.valueOf(PAGES.size()));
            listener.onPageCreated();
        }
    }

    /** The pages opened so far, oldest first. */
    public static synchronized List<Page> pages() {
        return new ArrayList<>(PAGES);
    }

    /** Calls a registered module's method as a page's JS does; false if no module has the name. */
    public static boolean callAPI(String name, String method, HashMap<String, Object> params, IResultCallback callback) {
        ICommonBridgeInterface api = APIS.get(name);
        if (api == null) {
            return false;
        }
        api.onBridgeCalled(method, params, callback);
        return true;
    }
}
