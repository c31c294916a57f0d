/*
 * Runs the live web-view player's main side and render side together in one Robolectric process
 * and checks that what one side does reaches the other. setUp caches settings carrying a preload
 * URL, initializes WebViewManager and the app-log reporter, builds a game activity for
 * FloatingManager, registers an event recorder and binds the render service in-process. Each test
 * then drives one side through FloatingRenderDelegate requests, LiveBridge calls or IPC services
 * taken from IPCServiceManager. It reads the result from the shared events and appLog lists, the
 * shadow window manager's windows or the web view's last loaded URL. Delivery runs through the
 * main looper and socket threads, so checks come after idle or waitUntil; tearDown resets the
 * singletons a test touched.
 */
package com.bytedance.ttgame.gamelive.player.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.apm.ApmAgent;
import com.bytedance.ttgame.gamelive.framework.IGlobalParamsSync;
import com.bytedance.ttgame.gamelive.framework.ISettingsSync;
import com.bytedance.ttgame.gamelive.framework.InitConfig;
import com.bytedance.ttgame.gamelive.framework.LiveConfig;
import com.bytedance.ttgame.gamelive.framework.bean.UserInfo;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter;
import com.bytedance.ttgame.gamelive.framework.network.BaseHttpClient;
import com.bytedance.ttgame.gamelive.framework.network.HttpClient;
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback;
import com.bytedance.ttgame.gamelive.framework.network.NetworkDepend;
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse;
import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager;
import com.bytedance.ttgame.gamelive.player.base.floating.DetailView;
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingView;
import com.bytedance.ttgame.gamelive.player.base.floating.FullscreenView;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingController;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingManager;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingRenderDelegate;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingRenderManager;
import com.bytedance.ttgame.gamelive.player.webview.floating.IFloatingMainService;
import com.bytedance.ttgame.gamelive.player.webview.floating.OffscreenRenderView;
import com.bytedance.ttgame.gamelive.player.webview.floating.PlayerProcessRenderService;
import com.bytedance.ttgame.gamelive.player.webview.floating.Upper30PlayerProcessRenderActivity;
import com.bytedance.ttgame.gamelive.player.webview.init.PlayerInitializer;
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager;
import com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IIPCAppLogDepend;
import com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IPCAppLogDependProxy;
import com.bytedance.ttgame.gamelive.player.webview.listener.IPlayerEventDispatcher;
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventBus;
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener;
import com.bytedance.ttgame.gamelive.player.webview.monitor.HybridMonitorManager;
import com.bytedance.ttgame.gamelive.player.webview.network.INetworkMainService;
import com.bytedance.ttgame.gamelive.player.webview.network.IpcNetworkRequest;
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PlayerWebViewCache;
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PreloadService;
import com.bytedance.ttgame.gamelive.player.webview.webview.PageControlHandler;
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerBridgeImpl;
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView;
import com.bytedance.ttgame.subprocessrenderview.InJvmLocalSockets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The live web-view player with its main side (windows, binder services) and render side (the
 * page, LiveBridge) in one process, as Robolectric runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InJvmLocalSockets.ShadowServer.class, InJvmLocalSockets.ShadowSocket.class})
public class LivePlayerTest {
    // The preload page's URL, written into the cached settings in setUp; tests compare a web
    // view's last URL with it to see that the preload page was loaded or loaded again.
    private static final String PRELOAD_URL = "http://127.0.0.1:9/preload.html";

    private Application app;
    private Activity activity;
    // Filled by the recorder as "name:value" strings; tests compare the whole list, so an extra,
    // missing or reordered event fails them.
    private final List<String> events = new ArrayList<>();
    // Each entry is the event name followed by the params' JSON text, for example
    // live_enter{"room":5}.
    private final List<String> appLog = new ArrayList<>();
    // Taken when the test instance is built, before setUp or initPlayerProcess can swap the
    // request; tearDown puts it back so the next test starts from the main process's request.
    private final BaseHttpClient.INetworkRequest defaultRequest = HttpClient.getInstance().getNetworkRequest();

    /** The host's app-log depend in the main process. */
    private final AppLogDepend hostAppLog = new AppLogDepend() {
        // Records every event the main process's app-log depend receives, including events relayed
        // from the player side through IPC.
        @Override public void onEvent(String eventName, JSONObject eventParams) { appLog.add(eventName + eventParams); }
        // The fixed ids below are read back through the IPC proxy and the app-log service, which
        // shows those answers come from this depend.
        @Override public String getAppId() { return "1128"; }
        @Override public String getInstallId() { return "install-7"; }
        @Override public String getChannel() { return "google"; }
        @Override public String getDeviceId() { return "device-9"; }
    };

    // A network depend that answers null to both calls; it only fills InitConfig's network slot,
    // and the HTTP tests install working depends of their own.
    private final NetworkDepend none = new NetworkDepend() {
        @Override public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) { return null; }
        @Override public NetworkResponse sendGet(String url, Map<String, String> headers) { return null; }
    };

    // Overrides only the callbacks the tests watch and turns each into a string with its argument,
    // such as "state:3" or "load:<url>", so the order of delivery can be checked.
    private final PlayerEventListener recorder = new PlayerEventListener.Adapter() {
        @Override public void onPageReady() { events.add("pageReady"); }
        @Override public void onPlayerReady() { events.add("playerReady"); }
        @Override public void onStateChange(int state) { events.add("state:" + state); }
        @Override public void onError(int error) { events.add("error:" + error); }
        @Override public void onCurrentSecond(float second) { events.add("second:" + second); }
        @Override public void onMute(boolean isMute) { events.add("mute:" + isMute); }
        @Override public void onChangePageType(int type) { events.add("pageType:" + type); }
        @Override public void onClosePage() { events.add("close"); }
        @Override public void onLoadUrl(String url) { events.add("load:" + url); }
    };

    @Before
    public void setUp() {
        // Robolectric gives every test a fresh application, so the prefs written below start
        // empty.
        app = RuntimeEnvironment.getApplication();
        // The player's settings, cached as a fetch leaves them, before the player first reads them.
        app.getSharedPreferences("unite_game_live_framework", Context.MODE_PRIVATE).edit()
                .putString("settings_data", "{\"webview_player_config\":{\"preload_url\":\"" + PRELOAD_URL + "\"}}")
                .commit();
        // commit wrote synchronously, so loading from the cache here already finds the preload URL
        // before WebViewManager.init reads the settings.
        SettingsManager.INSTANCE.loadFromCache(app);
        // The first builder argument is false here; the overseas monitor test passes true and
        // restores LiveConfig's overseas flag afterwards.
        WebViewManager.INSTANCE.init(app, new InitConfig.Builder(false, hostAppLog, none).build());
        // Main-process reports go straight to hostAppLog; initPlayerProcess replaces this depend
        // with the IPC proxy, and tearDown sets it back.
        AppLogReporter.INSTANCE.setDepend(hostAppLog);
        // setup() takes the activity through create, start and resume, so its window manager
        // exists and its shadow records the windows FloatingManager adds.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingManager.INSTANCE.setGameActivity(activity);
        // FloatingManager is a singleton, so a controller set by an earlier test would otherwise
        // keep routing floating and fullscreen opens.
        FloatingManager.INSTANCE.setController(null);
        // Registered on the singleton bus before any test runs; tearDown removes it so a later
        // test's events don't land in this instance's list.
        PlayerEventBus.INSTANCE.addListener(recorder);
        // The render service that the render view binds, in this process.
        PlayerProcessRenderService service = Robolectric.buildService(PlayerProcessRenderService.class).create().get();
        // Robolectric answers a bindService for this component with the service's own binder, so
        // the render view connects inside this process when a test obtains it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerProcessRenderService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        PlayerEventBus.INSTANCE.removeListener(recorder);
        // Closing every window and then idling lets any work hideAll queued on the main looper
        // finish before the cache is released.
        FloatingManager.INSTANCE.hideAll();
        idle();
        // Dropping the cached web view stops a later test from getting this test's page back from
        // the cache.
        PlayerWebViewCache.INSTANCE.release();
        HttpClient.getInstance().setNetworkRequest(defaultRequest);
        // Clears the network depend that the HTTP tests install on the shared client.
        HttpClient.getInstance().init(null);
        AppLogReporter.INSTANCE.setDepend(hostAppLog);
        // initPlayerProcess already restores the process name in its finally block; this covers
        // any test that set it some other way.
        ShadowApplication.setProcessName(app.getPackageName());
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper; posted work such as page loads and
        // window changes happens only when this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until what the socket threads deliver satisfies the check. */
    public static void waitUntil(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (check.getAsBoolean()) {
                return;
            }
            // The check runs before the deadline test, so a condition that becomes true on the
            // last pass still counts rather than timing out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause lets the socket threads deliver before the next idle.
            Thread.sleep(10);
        }
    }

    /** The render side's page as ViewRenderActivity builds it, for the given page type. */
    private static OffscreenRenderView renderSide(Context context, FloatingRenderDelegate delegate, int pageType) {
        // The bundle carries only the page type; the tests pass 0, the same type they use for the
        // detail page.
        Bundle bundle = new Bundle();
        bundle.putInt(FloatingRenderDelegate.PAGE_TYPE, pageType);
        // The cast to OffscreenRenderView fails with a ClassCastException if the delegate ever
        // returns another view type.
        OffscreenRenderView page = (OffscreenRenderView) delegate.createView(context, new FrameLayout(context), bundle, 1f);
        // Work queued while the page was created runs before the caller inspects it.
        idle();
        return page;
    }

    public static PlayerBridgeImpl liveBridge(PlayerWebView webView) {
        // Fetches the object the web view registered under the JavaScript name LiveBridge; tests
        // call its methods directly to act as the page's script.
        return (PlayerBridgeImpl) shadowOf(webView).getJavascriptInterface("LiveBridge");
    }

    private static String lastUrl(PlayerWebView webView) {
        // Loads go through the main looper, so idling first makes the shadow's last URL include
        // them; this includes the javascript: URLs the player uses to call into the page.
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private List<View> windows() {
        // Reads the views added through the activity's window manager, as its Robolectric shadow
        // recorded them.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private boolean showing(Class<?> windowClass) {
        // Uses isInstance, so a window of a subclass of the given type also counts.
        for (View view : windows()) {
            if (windowClass.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject request(String name) throws JSONException {
        // put returns the same object, so callers chain further fields onto the request.
        return new JSONObject().put("request", name);
    }

    /** The player process's init, as PlayerInitializer runs it there; the monitor host is a setting. */
    private void initPlayerProcess() {
        // The settings value named host_url in the "unite_game_live" prefs, written before the
        // initializer reads it.
        app.getSharedPreferences("unite_game_live", Context.MODE_PRIVATE).edit().putString("host_url", "127.0.0.1").commit();
        // The ":player" suffix makes the initializer see the player process; the next test shows
        // it then registers the params and settings sync services and swaps HttpClient and
        // AppLogReporter to their IPC forms.
        ShadowApplication.setProcessName(app.getPackageName() + ":player");
        try {
            new PlayerInitializer().initialize(app, null);
        } finally {
            // Restored in finally, so a failing initializer still leaves the rest of the test and
            // tearDown in the main process.
            ShadowApplication.setProcessName(app.getPackageName());
        }
    }

    @Test
    public void eachProcessRegistersItsServicesAndThePlayersReportsReachTheMainProcess() {
        // main: the window, network, report, event and app-log services; the player's are not there yet
        assertTrue(IPCServiceManager.INSTANCE.getService(app, IFloatingMainService.class) instanceof IFloatingMainService.Stub);
        assertNotNull(IPCServiceManager.INSTANCE.getService(app, INetworkMainService.class));
        assertNotNull(IPCServiceManager.INSTANCE.getService(app, IPlayerEventDispatcher.class));
        assertNotNull(IPCServiceManager.INSTANCE.getService(app, IIPCAppLogDepend.class));
        // The channel comes from hostAppLog, handed over through WebViewManager.init in setUp.
        assertEquals("google", LiveConfig.INSTANCE.getChannel());

        // Both processes share one JVM here, so after this the player's services sit beside the
        // main ones that are already registered.
        initPlayerProcess();
        assertNotNull(IPCServiceManager.INSTANCE.getService(app, IGlobalParamsSync.class));
        assertNotNull(IPCServiceManager.INSTANCE.getService(app, ISettingsSync.class));
        assertTrue(HttpClient.getInstance().getNetworkRequest() instanceof IpcNetworkRequest);
        assertTrue(AppLogReporter.INSTANCE.getDepend() instanceof IPCAppLogDependProxy);

        // a web-view monitor report in the player goes to the main process's APM agent
        ApmAgent.reports.clear();
        HybridMultiMonitor.getInstance().notifyReportInterceptor("ulive_webview", "perf", "web", new JSONObject());
        // The report reaches the agent through the looper, so it is idled before counting.
        idle();
        assertEquals(1, ApmAgent.reports.size());
        assertEquals("ulive_webview", ApmAgent.reports.get(0).optString("service"));
    }

    @Test
    public void thePlayersMonitorGetsEachIdentityFieldUnderItsOwnName() {
        // an overseas release build, with the user's open id
        boolean overSea = LiveConfig.INSTANCE.isOverSea();
        LiveConfig.INSTANCE.setup(app, new InitConfig.Builder(true, hostAppLog, none).build());
        // The third UserInfo argument is the open id, which the monitor's user id must carry.
        LiveConfig.INSTANCE.replaceUserInfo(new UserInfo("email", "token", "open-1", 12, "role-3", "Knight"));
        try {
            initPlayerProcess();
            // The player's monitor config reads LiveConfig: the channel comes from hostAppLog, the
            // region is "i18n" for this overseas setup, and the user id is the open id rather than
            // the role id or name.
            HybridMonitorManager.MonitorConfig monitor = new PlayerInitializer.PlayerMonitorConfig();
            assertEquals("google", monitor.getChannel());
            assertEquals("i18n", monitor.getRegion());
            assertEquals("open-1", monitor.getUserId());
        } finally {
            LiveConfig.INSTANCE.setOverSea(overSea);
            // Clearing the user info keeps the role fields set here from reaching later tests.
            LiveConfig.INSTANCE.replaceUserInfo(null);
        }
    }

    @Test
    public void paramsSettingsAndAppLogSyncAcrossTheServices() throws Exception {
        initPlayerProcess();
        // initPlayerProcess left the IPC proxy as the reporter's depend; the host depend is put
        // back before the app-log part below.
        AppLogReporter.INSTANCE.setDepend(hostAppLog);
        // role info from main lands in the player's LiveConfig
        LiveConfig.INSTANCE.replaceUserInfo(null);
        // The sync carries the full params object, so the test starts from LiveConfig's current
        // JSON and changes only the channel and the role name.
        JSONObject params = new JSONObject(LiveConfig.INSTANCE.toJson());
        params.put("channel", "huawei").getJSONObject("user_info").put("role_name", "Mira");
        // The sync service is called directly, as the main process would call it, and the player's
        // LiveConfig changes at once.
        IPCServiceManager.INSTANCE.getService(app, IGlobalParamsSync.class).syncToSubProcess(params.toString());
        assertEquals("huawei", LiveConfig.INSTANCE.getChannel());
        assertEquals("Mira", LiveConfig.INSTANCE.getRoleName());
        // The channel goes back to the host depend's value, since LiveConfig outlives this test.
        LiveConfig.INSTANCE.setChannel("google");

        // settings fetched by main are reloaded in the player
        app.getSharedPreferences("unite_game_live_framework", Context.MODE_PRIVATE).edit()
                .putString("settings_data", "{\"live_feed\":{\"tab\":2}}").commit();
        // Main writes the fetched settings to the shared prefs; this call makes the player reload
        // them, so tab 2 becomes visible.
        IPCServiceManager.INSTANCE.getService(app, ISettingsSync.class).onMainProcessSettingsFetched();
        assertEquals(2, SettingsManager.INSTANCE.getSettingObject("live_feed").optInt("tab"));

        // the player's app log answers with main's ids and hands events to main's depend
        IPCAppLogDependProxy proxy = new IPCAppLogDependProxy(app);
        assertEquals("1128", proxy.getAppId());
        assertEquals("device-9", proxy.getDeviceId());
        proxy.onEvent("live_enter", new JSONObject().put("room", 5));
        // Exactly one entry: the event crossed to hostAppLog once and was not recorded twice.
        assertEquals(List.of("live_enter{\"room\":5}"), appLog);
    }

    @Test
    public void playerHttpGoesThroughTheMainProcessAndFailuresComeBack() throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the OS pick a free loopback port; server.url then builds URLs that point at
        // it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        // The main process's depend does the real GET with OkHttp and forwards the x-live header;
        // an IOException becomes a RuntimeException, which the failure check below sees as
        // ERROR_EXCEPTION.
        HttpClient.getInstance().init(new NetworkDepend() {
            @Override public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) { return null; }
            @Override public NetworkResponse sendGet(String url, Map<String, String> headers) {
                try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                        new okhttp3.Request.Builder().url(url).header("x-live", headers.get("x-live")).build()).execute()) {
                    // try-with-resources closes the response after its body is read; the response
                    // headers are left empty.
                    return new NetworkResponse(response.code(), response.body().bytes(), Map.of());
                } catch (java.io.IOException e) {
                    throw new RuntimeException("connect failed", e);
                }
            }
        });
        // The player-side request, wrapping the main process's network service; responses and
        // failures come back through its callback.
        IpcNetworkRequest request = new IpcNetworkRequest(IPCServiceManager.INSTANCE.getService(app, INetworkMainService.class));
        // The callback may answer on another thread, so results go through a blocking queue that
        // is polled with a timeout.
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        NetworkCallback callback = new NetworkCallback() {
            @Override public void onResponse(NetworkResponse response) {
                results.add(response.getStatusCode() + new String(response.getResponseBytes(), StandardCharsets.UTF_8));
            }
            @Override public void onFail(int code, String message) {
                results.add("fail:" + code);
            }
        };
        request.doGet(server.url("/room").toString(), Map.of("x-live", "1"), callback);
        // The result is the status code joined to the body, 200 and {"ok":1}.
        assertEquals("200{\"ok\":1}", results.poll(10, TimeUnit.SECONDS));
        // Shows that the x-live header crossed the IPC hop and reached the server.
        assertEquals("1", server.takeRequest().getHeader("x-live"));
        // the network fails: the main process's failure reaches the player
        server.shutdown();
        // With the server shut down the connection fails, sendGet throws, and the main side
        // reports it to the player as a failure.
        request.doGet(server.url("/room").toString(), Map.of("x-live", "1"), callback);
        assertEquals("fail:" + BaseHttpClient.ERROR_EXCEPTION, results.poll(10, TimeUnit.SECONDS));
        // no main-process service: fails at once with -6
        new IpcNetworkRequest(null).doGet("http://127.0.0.1:9/x", null, callback);
        assertEquals("fail:" + BaseHttpClient.ERROR_IPC_SERVICE_NULL, results.poll());
    }

    @Test
    public void preloadWarmsThePlayerPageThatTheRenderSideThenReuses() {
        // The preload service is built and bound in-process, the same way setUp binds the render
        // service.
        PreloadService service = Robolectric.buildService(PreloadService.PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PreloadService.PlayerService.class), service.onBind(new Intent()));
        // Preloading uses the preload URL from the cached settings.
        WebViewManager.INSTANCE.preload(null);
        idle();
        // hasCachedView returns a count; after one preload exactly one web view is cached.
        assertEquals(1, PlayerWebViewCache.INSTANCE.hasCachedView());
        // getOrCreate hands back the cached view instead of building another one, and its last URL
        // shows what the preload loaded.
        PlayerWebView preloaded = PlayerWebViewCache.INSTANCE.getOrCreate(app, null, false);
        assertEquals(PRELOAD_URL, lastUrl(preloaded));
        // The render side's page reuses that same instance, so no second web view is built.
        assertSame(preloaded, renderSide(app, new FloatingRenderDelegate(), 0).getPlayWebView());
    }

    /**
     * The shared render view, with the render activity that it started created from its start
     * intent and given its render intent; returns the activity's page.
     */
    private PlayerWebView connectRenderSide() {
        // Obtaining the shared render view starts the render activity, and the render view uses
        // the binding set up in setUp.
        FloatingRenderManager.INSTANCE.obtainRenderView(app, 0);
        // the newest first: the render intent, then the start intent
        Intent renderIntent = shadowOf(app).getNextStartedActivity();
        Intent start = shadowOf(app).getNextStartedActivity();
        // The start intent names Upper30PlayerProcessRenderActivity; the activity is built from it
        // and only created.
        assertEquals(Upper30PlayerProcessRenderActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<Upper30PlayerProcessRenderActivity> render =
                Robolectric.buildActivity(Upper30PlayerProcessRenderActivity.class, start).create();
        // The render intent arrives as a new intent, which places the OffscreenRenderView in the
        // activity's container.
        render.newIntent(renderIntent);
        FrameLayout container = render.get().findViewById(com.bytedance.ttgame.subprocessrenderview.R.id.container);
        // The page is the container's first child; the cast fails if anything else sits there.
        return ((OffscreenRenderView) container.getChildAt(0)).getPlayWebView();
    }

    @Test
    public void detailPageLoadsItsUrlOnTheRenderSideAndThePageClosesIt() throws Exception {
        String url = "http://127.0.0.1:9/live?room=7";
        // The render side is connected first, so the detail view's load has a page to reach.
        PlayerWebView webView = connectRenderSide();
        DetailView detail = FloatingManager.INSTANCE.showDetailView(url, 0, activity, null);
        assertTrue(showing(DetailView.class));
        // DetailView.Companion.getCurrent returns the very window that showDetailView created.
        assertSame(detail, DetailView.Companion.getCurrent());
        // the load reaches the page, whose load event comes back to main's listeners
        waitUntil(() -> events.contains("load:" + url));
        // Checking equality, not just containment, shows that the load produced no other event on
        // the way.
        assertEquals(List.of("load:" + url), events);
        // the shown window's resume asks the page to play; it travels the socket too
        waitUntil(() -> "javascript:LiveBridge.play()".equals(lastUrl(webView)));

        // the page's close: main destroys the render view, the render side closes the detail window
        // and goes back to the preload page
        liveBridge(webView).onClosePage();
        waitUntil(() -> !showing(DetailView.class));
        assertEquals(PRELOAD_URL, lastUrl(webView));
        // Between the two loads there are two close events, and the page ends back on the preload
        // URL.
        assertEquals(List.of("load:" + url, "close", "close", "load:" + PRELOAD_URL), events);
    }

    @Test
    public void requestsFromTheMainSideDriveThePage() throws Exception {
        FloatingRenderDelegate delegate = new FloatingRenderDelegate();
        OffscreenRenderView page = renderSide(app, delegate, 0);
        PlayerWebView webView = page.getPlayWebView();
        // Input handling is switched on, as the keyboard test also does before the page's editor
        // events.
        webView.setShouldHandleInputEvent(true);

        // load_url loads its URL directly, while the requests that follow turn into javascript:
        // calls on LiveBridge.
        delegate.handleRequest(app, page, new JSONObject().put("request", "load_url").put("url", "https://127.0.0.1/a"));
        assertEquals("https://127.0.0.1/a", lastUrl(webView));
        delegate.handleRequest(app, page, request("play"));
        assertEquals("javascript:LiveBridge.play()", lastUrl(webView));
        delegate.handleRequest(app, page, request("pause"));
        assertEquals("javascript:LiveBridge.pause()", lastUrl(webView));
        // mute changes the web view's own flag and also reports a floating-button event to the
        // page.
        delegate.handleRequest(app, page, request("mute"));
        assertTrue(webView.isMute());
        assertEquals("javascript:LiveBridge.reportFloatingButtonEvent('mute')", lastUrl(webView));
        delegate.handleRequest(app, page, request("un_mute"));
        assertFalse(webView.isMute());
        // The apostrophe in "it's" is escaped inside the single-quoted JavaScript string, so the
        // call stays valid.
        delegate.handleRequest(app, page, request("input_change").put("input_text", "it's"));
        assertEquals("javascript:LiveBridge.inputText('it\\'s')", lastUrl(webView));
        // invoke_jsb builds LiveBridge.<method_name>(...) from its params, each quoted; a single
        // param "12" gives seekTo('12').
        delegate.handleRequest(app, page, request("invoke_jsb").put("method_name", "seekTo")
                .put("method_params", new JSONArray().put("12")));
        assertEquals("javascript:LiveBridge.seekTo('12')", lastUrl(webView));
        // The page type goes into the call unquoted, as a number.
        delegate.handleRequest(app, page, request("change_type").put("page_type", 1));
        assertEquals("javascript:LiveBridge.changePageType(1)", lastUrl(webView));

        // an unknown request, or none, leaves the page alone; load_url without a url throws
        delegate.handleRequest(app, page, request("rewind"));
        delegate.handleRequest(app, page, null);
        // The last URL is still the change_type call, so neither the unknown request nor the null
        // one loaded anything.
        assertEquals("javascript:LiveBridge.changePageType(1)", lastUrl(webView));
        assertThrows(JSONException.class, () -> delegate.handleRequest(app, page, request("load_url")));

        // destroy with action 0 closes the page on main and reloads the preload page
        delegate.handleRequest(app, page, request("destroy").put("action_type", 0).put("page_type", 0));
        delegate.onViewDestroyed(app, page);
        // The preload reload goes through the looper, so the URL is checked after idling.
        idle();
        assertEquals(PRELOAD_URL, lastUrl(webView));
        assertTrue(events.contains("close"));
    }

    @Test
    public void floatingAndFullscreenWindowsOpenAndClose() throws Exception {
        List<String> controller = new ArrayList<>();
        // A controller that reports itself showing; startFullscreen below ends in its
        // openFloating, which records the entry checked afterwards.
        FloatingManager.INSTANCE.setController(new FloatingController() {
            @Override public boolean isShowing() { return true; }
            @Override public void openFloating(Context context, String url) { controller.add("fullscreen page"); }
            // Forwards to the interface's default implementation, which opens the native
            // FullscreenView checked after the back press.
            @Override public void openFullscreen(Context context, String url) { FloatingController.DefaultImpls.openFullscreen(this, context, url); }
        });
        // Page type 1 here opens the floating window, and closeByType(1) below closes it again.
        WebViewManager.INSTANCE.startFloating(app, 1);
        idle();
        assertTrue(showing(FloatingView.class));
        // The close goes through the main IPC service the render side uses, not through
        // FloatingManager directly.
        IPCServiceManager.INSTANCE.getService(app, IFloatingMainService.class).closeByType(1);
        idle();
        assertFalse(showing(FloatingView.class));

        WebViewManager.INSTANCE.startFullscreen(app);
        idle();
        // The list holds one entry, so the fullscreen start reached the controller once and went
        // no further.
        assertEquals(List.of("fullscreen page"), controller);
        // back from the floating window opens the native fullscreen window through the controller's default
        IPCServiceManager.INSTANCE.getService(app, IFloatingMainService.class).onFloatingBackPress();
        idle();
        assertTrue(showing(FullscreenView.class));
        IPCServiceManager.INSTANCE.getService(app, IFloatingMainService.class).closeAllView();
        idle();
        assertFalse(showing(FullscreenView.class));

        // closePage reaches listeners synchronously and exactly once, with no idle needed.
        WebViewManager.INSTANCE.closePage(app);
        assertEquals(List.of("close"), events);
    }

    @Test
    public void thePageSwitchesFromDetailToFloatingAndCloses() throws Exception {
        // A detail window is shown first, so the switch has a window to leave.
        FloatingManager.INSTANCE.showDetailView("http://127.0.0.1:9/live", 0, activity, null);
        OffscreenRenderView page = renderSide(app, new FloatingRenderDelegate(), 0);
        PlayerBridgeImpl bridge = liveBridge(page.getPlayWebView());
        // The page's switch to type 1 replaces the detail window with the floating window and
        // tells listeners once.
        bridge.onChangePageType(1);
        idle();
        assertFalse(showing(DetailView.class));
        assertTrue(showing(FloatingView.class));
        assertEquals(List.of("pageType:1"), events);

    }

    @Test
    public void playerEventsFromLiveBridgeReachTheListeners() {
        PlayerWebView webView = renderSide(app, new FloatingRenderDelegate(), 0).getPlayWebView();
        PlayerBridgeImpl bridge = liveBridge(webView);
        // The calls below act as the page reporting its lifecycle and playback through LiveBridge.
        bridge.onPageReady();
        bridge.onPlayerReady(true);
        bridge.onStateChange(1);
        bridge.onStateChange(4);
        bridge.onError(150);
        bridge.onCurrentSecond(12.5f);
        bridge.onMute(true);
        idle();
        // The bridge translates some values before the listeners see them: state 1 arrives as 3,
        // state 4 as 0, error 150 as error 4, and the ready flag is dropped from onPlayerReady.
        assertEquals(List.of("pageReady", "playerReady", "state:3", "state:0", "error:4", "second:12.5", "mute:true"), events);
        // Besides notifying listeners, the bridge marks the web view's page and player as ready.
        assertTrue(webView.isPageReady() && webView.isPlayerReady());
        // the mute state went to the main side: 0 is muted
        assertEquals(0, FloatingManager.INSTANCE.getMode());
        // bad JSON in a tea log stays in the bridge
        bridge.onSendTeaLog("enter", "{bad");
        bridge.onSendTeaLog("enter", "{\"room\":1}");
        // Only the well-formed tea log reached appLog; the malformed one added nothing.
        assertEquals(1, appLog.size());
    }

    @Test
    public void pageSwitchAndCloseReachTheListenersFirstAndAListenerMayLeaveOnItsEvent() {
        PlayerBridgeImpl bridge = liveBridge(renderSide(app, new FloatingRenderDelegate(), 0).getPlayWebView());
        // This listener removes itself while the bus is delivering onClosePage to it, so the test
        // passes only if the bus allows removal during dispatch.
        PlayerEventBus.INSTANCE.addListener(new PlayerEventListener.Adapter() {
            @Override public void onClosePage() {
                PlayerEventBus.INSTANCE.removeListener(this);
                events.add("left");
            }
        });
        // A page controller that records its calls, so its position relative to the listeners
        // shows up in events.
        bridge.setPageController(new PageControlHandler() {
            @Override public void showFullscreen() { }
            @Override public void showDetail() { }
            @Override public void showFloating() { events.add("controller:floating"); }
            @Override public void close() { events.add("controller:close"); }
        });
        // Listeners hear the page-type change before the controller is asked to show the floating
        // window.
        bridge.onChangePageType(1);
        // The first close reaches the recorder, then the self-removing listener, then the
        // controller.
        bridge.onClosePage();
        idle();
        // The second close reaches only the recorder and the controller, because the listener has
        // already left.
        bridge.onClosePage();
        idle();
        assertEquals(List.of("pageType:1", "controller:floating", "close", "left", "controller:close",
                "close", "controller:close"), events);
    }

    @Test
    public void openedPagesAndTheKeyboardCrossToTheMainSide() throws Exception {
        List<String> opened = new ArrayList<>();
        // The web bridge receives type, URL and data; concatenating them shows all three crossed
        // in one string.
        FloatingManager.INSTANCE.setWebBridge((type, url, data) -> opened.add(type + url + data));
        // A detail window is shown, so main-side windows exist for the editor search further down.
        FloatingManager.INSTANCE.showDetailView("http://127.0.0.1:9/live", 0, activity, null);
        PlayerWebView webView = renderSide(app, new FloatingRenderDelegate(), 0).getPlayWebView();
        webView.setShouldHandleInputEvent(true);
        PlayerBridgeImpl bridge = liveBridge(webView);

        // The page's request to open another page reaches the main side's web bridge after the
        // looper runs.
        bridge.onOpenPage(2, "http://127.0.0.1:9/rank", "{\"id\":3}");
        idle();
        assertEquals(List.of("2http://127.0.0.1:9/rank{\"id\":3}"), opened);

        // The shadow of this manager reports whether the soft keyboard is showing.
        InputMethodManager ime = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus on the page's input shows the keyboard on the main side.
        bridge.onInputFocus();
        idle();
        assertTrue(shadowOf(ime).isSoftInputVisible());
        bridge.onChangeInputText("gg");
        idle();
        // The page's text is mirrored into an EditText found by searching all the windows.
        EditText stub = findEditText();
        assertEquals("gg", stub.getText().toString());
        bridge.onInputBlur();
        idle();
        assertFalse(shadowOf(ime).isSoftInputVisible());
        // with the input left to the input-method bridge, the page's editor events stay put
        webView.setShouldHandleInputEvent(false);
        // The text stays "gg", so this change was not applied.
        bridge.onChangeInputText("ignored");
        idle();
        assertEquals("gg", stub.getText().toString());
    }

    /** The service's binder as another process sees it: no local interface, so calls go through parcels. */
    private IBinder remote(Class<?> service) {
        // Takes the local binder that this call returns for the service class.
        IBinder local = org.velreren.video.svg.a_2.b(app).a(service);
        // The proxy answers queryLocalInterface with null, so Stub.asInterface builds its IPC
        // proxy and every call is marshalled through transact on the real binder; all other
        // methods are passed straight on.
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                (proxy, method, args) -> "queryLocalInterface".equals(method.getName()) ? null : method.invoke(local, args));
    }

    @Test
    public void callsFromAnotherProcessKeepTheirArguments() throws Exception {
        List<String> opened = new ArrayList<>();
        FloatingManager.INSTANCE.setWebBridge((type, url, data) -> opened.add(type + url + data));
        // Through the remote binder, arguments cross as parcels, so a wrong read or write order in
        // the stub would show up in the values below.
        IFloatingMainService windows = IFloatingMainService.Stub.asInterface(remote(IFloatingMainService.class));
        windows.updateMuteState(2);
        windows.onOpenPage(3, "http://127.0.0.1:9/shop", null);
        idle();
        assertEquals(2, FloatingManager.INSTANCE.getMode());
        // A null data argument arrives as null, concatenated as the text "null".
        assertEquals(List.of("3http://127.0.0.1:9/shopnull"), opened);

        IPlayerEventDispatcher dispatcher = IPlayerEventDispatcher.Stub.asInterface(remote(IPlayerEventDispatcher.class));
        dispatcher.onCurrentSecond(7.5f);
        dispatcher.onMute(true);
        dispatcher.onLoadUrl("http://127.0.0.1:9/live");
        // These dispatcher calls reach the listeners before the call returns, so no idle precedes
        // the check.
        assertEquals(List.of("second:7.5", "mute:true", "load:http://127.0.0.1:9/live"), events);

        IIPCAppLogDepend appLogService = IIPCAppLogDepend.Stub.asInterface(remote(IIPCAppLogDepend.class));
        assertEquals("1128", appLogService.getAid());
        assertEquals("install-7", appLogService.getInstallId());
        appLogService.onEventV3("live_exit", "{\"room\":5}");
        // onEventV3 rebuilds the JSON on the main side, and hostAppLog records it in the same form
        // as the proxy test.
        assertEquals(List.of("live_exit{\"room\":5}"), appLog);

        ApmAgent.reports.clear();
        // The report interceptor takes its params as JSON text, and after the looper runs the main
        // side files it with the agent.
        IIPCReportInterceptor.Stub.asInterface(remote(IIPCReportInterceptor.class)).onReport("ulive_blank", "blank", "web", "{}");
        idle();
        assertEquals("ulive_blank", ApmAgent.reports.get(0).optString("service"));

        // a post with its headers and body, answered through the callback binder
        HttpClient.getInstance().init(new NetworkDepend() {
            @Override public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) {
                return new NetworkResponse(200, (url + headers.get("x-live") + new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), Map.of());
            }
            @Override public NetworkResponse sendGet(String url, Map<String, String> headers) { return null; }
        });
        List<String> results = new ArrayList<>();
        // The answer returns through a callback binder, possibly on another thread, so the latch
        // waits for it.
        CountDownLatch done = new CountDownLatch(1);
        IpcNetworkRequest request = new IpcNetworkRequest(INetworkMainService.Stub.asInterface(remote(INetworkMainService.class)));
        request.doPost("http://127.0.0.1:9/gift", Map.of("x-live", "1"), "rose".getBytes(StandardCharsets.UTF_8), new NetworkCallback() {
            @Override public void onResponse(NetworkResponse response) {
                results.add(new String(response.getResponseBytes(), StandardCharsets.UTF_8));
                done.countDown();
            }
            @Override public void onFail(int code, String message) {
                results.add("fail:" + code);
                done.countDown();
            }
        });
        // Either callback counts the latch down; the result list then tells a response from a
        // failure.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("http://127.0.0.1:9/gift1rose"), results);
    }

    private EditText findEditText() {
        // Searches the windows in the shadow's order and returns the first EditText found, or null
        // if there is none.
        for (View window : windows()) {
            EditText found = findEditText(window);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        // Depth-first and pre-order: a view is tested before its children, and children are
        // searched in index order.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
