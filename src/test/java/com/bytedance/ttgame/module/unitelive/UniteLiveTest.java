/*
 * Robolectric tests that drive the live-streaming SDK through the entry points a game uses: game
 * bridge calls on a named tunnel, the RN bridge module and player view, the Retrofit network
 * client and the offline-package depend. Each test starts from the reset done in freshProcess,
 * builds the game activity with start(), makes its calls, and idles the main looper so work posted
 * there runs before the asserts. Results are read back from recorders that the code consults:
 * UnityPlayer.messages for events sent to the game, Proxy__RNEngineService.pages() for RN pages
 * opened, the shadow window manager for extra windows, and AppLogNewUtils.events and
 * ApmAgent.reports for log output. closeWindows hides every floating window after each test so no
 * window carries over.
 */
package com.bytedance.ttgame.module.unitelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.android.monitorV2.webview.MonitorManager;
import com.bytedance.android.monitorV2.webview.WebViewDataManager;
import com.bytedance.apm.ApmAgent;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.gamelive.framework.LiveConfig;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter;
import com.bytedance.ttgame.gamelive.framework.network.BaseHttpClient;
import com.bytedance.ttgame.gamelive.framework.network.HttpClient;
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse;
import com.bytedance.ttgame.gamelive.framework.utils.SharedPrefsUtils;
import com.bytedance.ttgame.gamelive.player.base.floating.DetailView;
import com.bytedance.ttgame.gamelive.player.base.floating.FloatingView;
import com.bytedance.ttgame.gamelive.player.base.floating.FullscreenView;
import com.bytedance.ttgame.gamelive.player.webview.LivePlayerTest;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingManager;
import com.bytedance.ttgame.gamelive.player.webview.floating.FloatingRenderManager;
import com.bytedance.ttgame.gamelive.player.webview.floating.OffscreenRenderView;
import com.bytedance.ttgame.gamelive.player.webview.floating.PlayerProcessRenderService;
import com.bytedance.ttgame.gamelive.player.webview.floating.Upper30PlayerProcessRenderActivity;
import com.bytedance.ttgame.gamelive.player.webview.init.InitHelper;
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventBus;
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener;
import com.bytedance.ttgame.gamelive.player.webview.monitor.HybridMonitorManager;
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PlayerWebViewCache;
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PreloadManager;
import com.bytedance.ttgame.gamelive.player.webview.performance.precreate.PreloadService;
import com.bytedance.ttgame.gamelive.player.webview.webview.PlayerWebView;
import com.bytedance.ttgame.gamelive.watch.LiveWatchManager;
import com.bytedance.ttgame.gamelive.watch.VoiceCallbackManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveSdkService;
import com.bytedance.ttgame.module.gamelivesdk.api.PlayerWrapperView;
import com.bytedance.ttgame.module.rn.Proxy__RNEngineService;
import com.bytedance.ttgame.module.rn.views.gamelive.GameLivePlayerManager;
import com.bytedance.ttgame.module.rn.views.gamelive.GameLivePlayerModule;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.bytedance.ttgame.subprocessrenderview.InJvmLocalSockets;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.ss.android.common.lib.AppLogNewUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.ProgramStart;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gsdk.impl.unitelive.DEFAULT.FloatingGameLivePlayer;
import gsdk.impl.unitelive.DEFAULT.GeckoWebOfflineDepend;
import gsdk.impl.unitelive.DEFAULT.RetrofitNetworkClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The InJvmLocalSockets shadows replace the server and socket classes for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InJvmLocalSockets.ShadowServer.class, InJvmLocalSockets.ShadowSocket.class})
public class UniteLiveTest {
    // Set at the end of freshProcess; used for shared preferences, the files dir, process shadows
    // and service binding.
    private Application app;

    // Resetting statics by reflection means assertions such as isInited turning true after the
    // first bridge call reflect only this test's calls. Otherwise a flag or list left over from an
    // earlier test in the same JVM would carry into this one.
    @Before
    public void freshProcess() {
        // one process per test: the SDK's singletons start empty
        ReflectionHelpers.setStaticField(BootManager.class, "appContext", null);
        ((Map<?, ?>) ReflectionHelpers.getField(ModuleManager.INSTANCE, "services")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GBridgeManager.class, "modules")).clear();
        // Initialisation flags go back to false so the first bridge call of this test is the one
        // that sets them.
        ReflectionHelpers.setStaticField(LiveWatchManager.class, "inited", false);
        ReflectionHelpers.setStaticField(InitHelper.class, "initialized", false);
        ((List<?>) ReflectionHelpers.getStaticField(PlayerEventBus.class, "listeners")).clear();
        // The registration flag and the callback list are reset together, so a registration made
        // in this test starts with an empty list.
        ReflectionHelpers.setStaticField(VoiceCallbackManager.class, "voiceListenerRegistered", false);
        ((List<?>) ReflectionHelpers.getStaticField(VoiceCallbackManager.class, "voiceCallbacks")).clear();
        // The floating controller and the held activity are both dropped, so getGameActivity only
        // returns an activity set in this test.
        FloatingManager.INSTANCE.setController(null);
        ReflectionHelpers.setStaticField(FloatingManager.class, "activityRef", null);
        // With no preload service held, the first preload in a test has to bind again, which the
        // bound-connection count in the bridge test depends on.
        ReflectionHelpers.setStaticField(PreloadManager.class, "service", null);
        // Cleared so messages() only finds events sent during this test.
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
    }

    // Runs after each test, passed or failed.
    @After
    public void closeWindows() {
        FloatingManager.INSTANCE.hideAll();
        // Idling runs anything hideAll posted to the main looper before the next test resets the
        // statics.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Looked up on each call rather than kept in a field, because freshProcess clears the module
    // registry between tests.
    private static IGameLiveSdkService service() {
        return ModuleManager.INSTANCE.getService(IGameLiveSdkService.class);
    }

    // UnityPlayer.messages holds arrays of tunnel, event name and payload. This keeps the payloads
    // whose first two entries match, in the order they were sent. Example: after onMute(true) on
    // tunnel "live", messages("live", "uniteLiveMuteEventChangedEvent") returns
    // ["{\"isMute\":true}"]. With no match it returns an empty list, which the error check on the
    // first tunnel relies on.
    private static List<String> messages(String tunnel, String event) {
        List<String> found = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            if (message[0].equals(tunnel) && message[1].equals(event)) {
                found.add(message[2]);
            }
        }
        return found;
    }

    // Returns the newest RN page. With no page opened, get(-1) throws, so callers use it only
    // after an open.
    private static Proxy__RNEngineService.Page lastPage() {
        List<Proxy__RNEngineService.Page> pages = Proxy__RNEngineService.pages();
        return pages.get(pages.size() - 1);
    }

    // setup() takes the activity through create, start and resume. The idle then runs work those
    // steps posted, so bridge modules and services are in place when the test's first call
    // arrives.
    private UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The classes of the windows shown on the activity besides its own. */
    private static List<Class<?>> windows(UnityPlayerActivity activity) {
        List<Class<?>> classes = new ArrayList<>();
        // getViews lists the views added through this activity's window manager. The decor view is
        // filtered out by identity, so a single extra detail window yields [DetailView.class].
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (window != activity.getWindow().getDecorView()) {
                classes.add(window.getClass());
            }
        }
        return classes;
    }

    /** What an RN page's JS gets back from a native bridge call: code 0 as a success, -1 as a failure. */
    private static Map<String, ?> callRN(String method, HashMap<String, Object> params) {
        // Each callback checks that the code matches its branch, so a success carrying "-1" fails
        // the test.
        List<Map<String, ?>> replies = new ArrayList<>();
        // callAPI must return true for the module and method to count as dispatched.
        assertTrue(Proxy__RNEngineService.callAPI("RNGameLiveModule", method, params, new IResultCallback() {
            @Override public void onSuccess(Map<String, ?> result) {
                assertEquals("0", result.get("code"));
                replies.add(result);
            }
            @Override public void onFailed(Map<String, ?> result) {
                assertEquals("-1", result.get("code"));
                replies.add(result);
            }
        }));
        // The size check runs right after callAPI returns. A reply that arrives later, or a second
        // reply, fails here.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void rnBridgeModuleIsRegisteredAtStartAndRefusesCallsWithoutActivityOrUrl() {
        // start() alone must register the RN bridge module, since the calls below reach it without
        // any further setup.
        start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", "https://live.example/room");
        // no RN page has been opened yet: the module has no activity
        assertEquals("activity is null", callRN("gameLiveLoadUrl", params).get("message"));
        // Preload is refused in the same way while no page has given the module an activity.
        assertEquals("-1", callRN("gameLivePreload", null).get("code"));

        // A second activity serves as the RN page's host. Opening a page on it hands the module
        // that activity, which later becomes the detail activity instead of the game's.
        UnityPlayerActivity page = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        new Proxy__RNEngineService().appOpenMarketUrl(page, "snssdk1:x", "", new HashMap<>(), null);
        // Once an activity is present the url check comes next. An empty map yields this message,
        // and an unknown method name yields code -1.
        assertEquals("url parameter required", callRN("gameLiveLoadUrl", new HashMap<>()).get("message"));
        assertEquals("-1", callRN("gameLiveUnknown", null).get("code"));
        // The same preload call that failed above now succeeds; the only difference is the page
        // activity.
        assertEquals("0", callRN("gameLivePreload", null).get("code"));
        // a call without a language still opens the live page on the page's activity
        assertEquals("0", callRN("gameLiveLoadUrl", params).get("code"));
        shadowOf(Looper.getMainLooper()).idle();
        // The detail activity is the page's activity, not the game activity returned by start().
        assertSame(page, LiveWatchManager.INSTANCE.getDetailActivity());
    }

    @Test
    public void networkDependSendsGetAndPostThroughRetrofit() throws Exception {
        start();
        // try-with-resources shuts the server down even when an assert fails.
        try (MockWebServer server = new MockWebServer()) {
            // Responses are served in the order queued: the GET gets the 200 JSON body, the POST
            // gets the 500.
            server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            // Port 0 on the loopback address lets the system choose a free port; server.url then
            // builds the full URL with that port.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            RetrofitNetworkClient client = new RetrofitNetworkClient();
            String url = server.url("/service/settings/v3/?caller_name=unite_game_live").toString();

            // The header map is sent with the request, as the recorded x-tt header shows.
            NetworkResponse got = client.sendGet(url, Collections.singletonMap("x-tt", "1"));
            assertEquals(200, got.getStatusCode());
            assertEquals("{\"data\":{}}", new String(got.getResponseBytes(), StandardCharsets.UTF_8));
            // takeRequest returns recorded requests in arrival order, so this is the GET and the
            // next one is the POST.
            RecordedRequest get = server.takeRequest();
            assertEquals("GET", get.getMethod());
            assertEquals("/service/settings/v3/?caller_name=unite_game_live", get.getPath());
            assertEquals("1", get.getHeader("x-tt"));

            // Headers may be null here. A 500 comes back as a response carrying its status code
            // rather than as an exception.
            NetworkResponse posted = client.sendPost(url, null, "{\"a\":1}".getBytes(StandardCharsets.UTF_8));
            assertEquals(500, posted.getStatusCode());
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            assertEquals("{\"a\":1}", post.getBody().readUtf8());
        }
    }

    @Test
    public void offlinePackagesServeMatchingWebRequests() throws Exception {
        start();
        // The package file sits under filesDir/gecko, inside the channel folder, at live/index.js.
        // This is the relative path the matching request must resolve to.
        File file = new File(app.getFilesDir(), "gecko/g-marketing-assets-sg/live/index.js");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "play()".getBytes(StandardCharsets.UTF_8));
        GeckoWebOfflineDepend depend = new GeckoWebOfflineDepend();
        // init with the application is done before any intercept, so the depend can find the
        // package folder.
        depend.init(app);
        WebView view = new WebView(app);

        // The request has a query string and an /obj/ prefix before live/index.js. It is still
        // served with the file's bytes.
        WebResourceResponse hit = depend.shouldInterceptRequest(view, "https://static.example/obj/live/index.js?v=2");
        assertNotNull(hit);
        assertEquals("play()", new String(hit.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A path with no file in the package returns null, so the WebView loads it from the
        // network.
        assertNull(depend.shouldInterceptRequest(view, "https://static.example/obj/live/missing.js"));
        // Another host with the same trailing path is not served either.
        assertNull(depend.shouldInterceptRequest(view, "https://other.example/live/index.js"));
    }

    @Test
    public void gameBridgeDrivesTheLiveServiceAndGetsItsEvents() throws Exception {
        UnityPlayerActivity game = start();
        // The first call on tunnel "live" both initializes the watch manager and stores the role's
        // name and server id in LiveConfig.
        GBridgeManager.call("live", "uniteLiveUpdateUserInfo", "{\"roleID\":\"r1\",\"roleName\":\"Knight\",\"serverID\":\"7\"}");
        assertTrue(LiveWatchManager.INSTANCE.isInited());
        assertEquals("Knight", LiveConfig.INSTANCE.getRoleName());
        assertEquals("7", LiveConfig.INSTANCE.getServerId());
        // The host's device id is also written to the SDK's own preferences file, under the key
        // checked here.
        String did = ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
        assertEquals(did, app.getSharedPreferences("unite_live_game_sdk_sp", 0).getString("unite_live_device_id", null));
        // the framework's app-log events carry the host's identity and reach the app log
        AppLogReporter.INSTANCE.reportEventV3("livewatch_show", new JSONObject(), null);
        // The newest app-log event is the one just reported. Its params gain the app id and the
        // host's device id.
        JSONObject logged = AppLogNewUtils.events.get(AppLogNewUtils.events.size() - 1);
        assertEquals("livewatch_show", logged.getString("event"));
        assertEquals("10050", logged.getJSONObject("params").getString("app_id"));
        assertEquals(did, logged.getJSONObject("params").getString("douyin_did"));

        // The load is posted to the main thread, so the looper is idled before the window and
        // activity checks.
        GBridgeManager.call("live", "uniteLiveLoadUrl", "{\"url\":\"https://live.example/room?stream_id=s1\",\"language\":\"en\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, FloatingManager.INSTANCE.getGameActivity());
        assertSame(game, LiveWatchManager.INSTANCE.getDetailActivity());
        // Exactly one extra window, the detail view, is on the game activity after a load.
        assertEquals(List.of(DetailView.class), windows(game));
        // The sizes land in static scale fields. A delta of 0 demands exact equality, which holds
        // because 0.4 and 0.9 are parsed to the same floats as 0.4f and 0.9f.
        GBridgeManager.call("live", "uniteLivePlayerConfig", "{\"floatingViewSize\":0.4,\"fullScreenViewSize\":0.9}");
        assertEquals(0.4f, (float) ReflectionHelpers.getStaticField(FloatingView.class, "scale"), 0f);
        assertEquals(0.9f, (float) ReflectionHelpers.getStaticField(FullscreenView.class, "scale"), 0f);

        GBridgeManager.call("live", "uniteLiveRegisterVoiceCallback", "{}");
        // The state sent to the game is not the raw value: state 3 arrives as playerState 1.
        PlayerEventBus.INSTANCE.dispatch(listener -> { listener.onStateChange(3); return null; });
        PlayerEventBus.INSTANCE.dispatch(listener -> { listener.onMute(true); return null; });
        assertEquals(List.of("{\"playerState\":1}"), messages("live", "uniteLivePlayerStateEventChangedEvent"));
        assertEquals(List.of("{\"isMute\":true}"), messages("live", "uniteLiveMuteEventChangedEvent"));
        // Two voice events arrive across the registration and the two dispatches, false first,
        // then true.
        assertEquals(List.of("{\"shouldOpenVoice\":false}", "{\"shouldOpenVoice\":true}"), messages("live", "uniteLiveWatchVoiceEvent"));

        // a module built on a second tunnel takes the events over, each sent once
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // The call on "live2" builds a module for that tunnel, and its preload binds one new
        // service.
        GBridgeManager.call("live2", "uniteLivePreload", "{}");
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
        // Error 1 is sent to the game as error 0, and only on the newer tunnel.
        PlayerEventBus.INSTANCE.dispatch(listener -> { listener.onError(1); return null; });
        assertEquals(List.of("{\"error\":0}"), messages("live2", "uniteLiveErrorEventChangedEvent"));
        assertTrue(messages("live", "uniteLiveErrorEventChangedEvent").isEmpty());
    }

    /**
     * Started as the program starts, with the settings server stand-in beside it: the game's first live
     * call fetches the settings and caches them, and its preload then loads their preload_url in the
     * cached player page. The player's config reads the settings once, at its first use, so this
     * test has a fresh process: a sandbox of its own (another instrumentation config).
     */
    @Test
    @Config(instrumentedPackages = "com.unity3d.player")
    public void theGamesPreloadLoadsThePreloadUrlOfTheFetchedSettings() throws Exception {
        // Started before the activity so the first bridge call can fetch the settings. The finally
        // block stops it with no delay even when the test fails.
        HttpServer settingsServer = ProgramStart.startSettingsServer(app);
        try {
            start();
            GBridgeManager.call("live", "uniteLiveUpdateUserInfo", "{\"roleID\":\"r1\",\"roleName\":\"Knight\",\"serverID\":\"7\"}");
            // The fetch runs off the test thread, so this polls until the settings are cached in
            // preferences.
            LivePlayerTest.waitUntil(() -> !SharedPrefsUtils.get("settings_data", app, "").isEmpty());
            // the player process's preload service, as the preload's bind finds it
            PreloadService service = Robolectric.buildService(PreloadService.PlayerService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, PreloadService.PlayerService.class), service.onBind(new Intent()));
            GBridgeManager.call("live", "uniteLivePreload", "{}");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            settingsServer.stop(0);
        }
        // Read after the server is stopped. The cached player WebView's last loaded URL must be
        // the preload URL from the fetched settings.
        assertEquals("http://127.0.0.1/live/preload.html",
                shadowOf(PlayerWebViewCache.INSTANCE.getOrCreate(app, null, false)).getLastLoadedUrl());
    }

    @Test
    public void rnPagesOpenWhenTheConfigAsksForThemAndOnPageErrors() throws Exception {
        UnityPlayerActivity game = start();
        // The settings JSON lives in a private field of the cache service. The game-live entry is
        // added for the first part and removed in finally, so the page-error part runs without an
        // RN config.
        JSONObject cache = ReflectionHelpers.getField(ModuleManager.INSTANCE.getService(ICacheService.class), "settings");
        cache.put("gsdk_game_live", new JSONObject("{\"detail_type\":3,\"rn_config\":{\"base_url\":\"//live/PAGE_PLACEHOLDER\",\"pages\":{\"detail\":\"room\",\"fullscreen\":\"full\"}}}"));
        try {
            service().showGameLive(game, "https://live.example/room?stream_id=s1&open_id=u9", "en");
            Proxy__RNEngineService.Page detail = lastPage();
            assertEquals("snssdk10050://live/room", detail.url);
            assertSame(game, detail.activity);
            assertEquals("s1", detail.params.get("streamId"));
            assertEquals("u9", new JSONObject((String) detail.params.get("userInfo")).optString("sdk_open_id"));
            assertEquals(true, detail.params.get("reload"));
            // With the RN page shown, no native detail activity is recorded.
            assertNull(LiveWatchManager.INSTANCE.getDetailActivity());

            // the floating player's switch to fullscreen opens the RN fullscreen page
            service().setGameActivity(game);
            // With an RN config the switch to fullscreen opens the page named under
            // pages.fullscreen, with reload false unlike the detail page.
            FloatingManager.INSTANCE.openFloating(game);
            assertEquals("snssdk10050://live/full", lastPage().url);
            assertEquals(false, lastPage().params.get("reload"));
        } finally {
            cache.remove("gsdk_game_live");
        }

        // a page error with no detail page open is dropped; with one it opens an RN page there
        int opened = Proxy__RNEngineService.pages().size();
        // The count stays the same: the event is dropped because no detail page is open.
        FloatingManager.INSTANCE.reportWebEvent(1, "snssdk10050://live/gift", "{\"gift\":\"rose\"}");
        assertEquals(opened, Proxy__RNEngineService.pages().size());
        // Without the RN config this opens the native detail, after which the same event opens a
        // page on the game activity. The fields of the JSON payload become the page's params.
        service().showGameLive(game, "https://live.example/room", "en");
        FloatingManager.INSTANCE.reportWebEvent(1, "snssdk10050://live/gift", "{\"gift\":\"rose\"}");
        assertEquals("snssdk10050://live/gift", lastPage().url);
        assertSame(game, lastPage().activity);
        assertEquals("rose", lastPage().params.get("gift"));
    }

    @Test
    public void rnPlayerViewEmbedsAPlayerOfKnownTypeAndSendsItsEvents() {
        UnityPlayerActivity game = start();
        ThemedReactContext context = new ThemedReactContext(app, game);
        GameLivePlayerManager manager = new GameLivePlayerManager();
        // View tag 5 is the first element of every event this view sends.
        PlayerWrapperView view = manager.createView(5, context);
        // Type 1 places a FloatingGameLivePlayer as the wrapper's first child.
        manager.setType(view, 1);
        FloatingGameLivePlayer player = (FloatingGameLivePlayer) view.getChildAt(0);
        player.onStateChange(2);
        player.onClosePage();
        // Each event is recorded as view tag, event name and a map with name and params.
        // onStateChange(2) yields params {"state":2}, and onClosePage yields "{}".
        List<Object[]> events = context.events();
        assertEquals(2, events.size());
        assertEquals(5, events.get(0)[0]);
        assertEquals("onPlayerEvent", events.get(0)[1]);
        assertEquals("state_change", ((WritableMap) events.get(0)[2]).toHashMap().get("name"));
        assertEquals("{\"state\":2}", ((WritableMap) events.get(0)[2]).toHashMap().get("params"));
        assertEquals("{}", ((WritableMap) events.get(1)[2]).toHashMap().get("params"));

        // the RN module acts on the last view made: destroy releases its player's render view
        List<Object> destroyed = new ArrayList<>();
        // The callback fires after the idle, once, and by then the module's player and the render
        // manager's render view are both cleared.
        GameLivePlayerModule.INSTANCE.destroy(args -> destroyed.add("done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done"), destroyed);
        assertNull(GameLivePlayerModule.INSTANCE.getPlayer());
        assertNull(ReflectionHelpers.getStaticField(FloatingRenderManager.class, "renderView"));

        PlayerWrapperView other = manager.createView(6, context);
        // Type 2 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> manager.setType(other, 2));
    }

    /**
     * From the start, as the game drives it: the live page's url crosses the render view to the
     * player page in the player process, whose WebView the monitor watches (its report reaches the
     * APM agent), and the page's events come back to the game; a second open reuses the page.
     */
    @Test
    public void theGamesLivePageReachesTheWatchedPlayerWhoseEventsComeBack() throws Exception {
        UnityPlayerActivity game = start();
        // the render side reports its process's pid, which is alive
        ShadowProcess.setPid(4242);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                List.of(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null)));
        // Records every URL the player is told to load, in order; the waits below count these.
        List<String> loads = new ArrayList<>();
        PlayerEventBus.INSTANCE.addListener(new PlayerEventListener.Adapter() {
            @Override public void onLoadUrl(String url) { loads.add(url); }
        });
        // the player process's render service, as the render view's bind finds it
        PlayerProcessRenderService renderService = Robolectric.buildService(PlayerProcessRenderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerProcessRenderService.class), renderService.onBind(new Intent()));
        GBridgeManager.call("live", "uniteLiveLoadUrl", "{\"url\":\"http://127.0.0.1:9/live?room=7\",\"language\":\"en\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // the render activity it started, newest intent first; the player process starts fresh
        Intent renderIntent = shadowOf(app).getNextStartedActivity();
        Intent startIntent = shadowOf(app).getNextStartedActivity();
        // The other intent is the one the render activity is created with; the newest is then
        // delivered through newIntent.
        assertEquals(Upper30PlayerProcessRenderActivity.class.getName(), startIntent.getComponent().getClassName());
        // The main process's network request and app-log depend are saved, because creating the
        // render activity under the player process name replaces them. The finally block puts them
        // back.
        BaseHttpClient.INetworkRequest mainRequest = HttpClient.getInstance().getNetworkRequest();
        AppLogDepend mainAppLog = AppLogReporter.INSTANCE.getDepend();
        // Both init flags are reset so the player-process initialization runs again in this same
        // JVM.
        ReflectionHelpers.setStaticField(InitHelper.class, "initialized", false);
        ReflectionHelpers.setStaticField(HybridMonitorManager.class, "isInitialized", false);
        // The process name is switched to the ":player" suffix while the render activity is
        // created, then back to the package name.
        ShadowApplication.setProcessName(app.getPackageName() + ":player");
        PlayerWebView webView;
        try {
            ActivityController<Upper30PlayerProcessRenderActivity> render =
                    Robolectric.buildActivity(Upper30PlayerProcessRenderActivity.class, startIntent).create();
            render.newIntent(renderIntent);
            // The container's first child is the offscreen render view that owns the player
            // WebView.
            FrameLayout container = render.get().findViewById(com.bytedance.ttgame.subprocessrenderview.R.id.container);
            webView = ((OffscreenRenderView) container.getChildAt(0)).getPlayWebView();
        } finally {
            // one process here: main keeps its own HTTP and app log, not the player's proxies to main
            ShadowApplication.setProcessName(app.getPackageName());
            HttpClient.getInstance().setNetworkRequest(mainRequest);
            AppLogReporter.INSTANCE.setDepend(mainAppLog);
        }
        // The load reaches the listener asynchronously, so this polls until it does.
        LivePlayerTest.waitUntil(() -> !loads.isEmpty());
        String loaded = loads.get(0);
        // The original URL and its query are kept, with more params appended after "&",
        // language=en among them.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:9/live?room=7&") && loaded.contains("language=en"));

        // the engine starts the page and fails it: the monitor's page session reports to the agent
        WebViewDataManager watched = MonitorManager.getInstance().getDataManager(webView);
        assertNotNull(watched);
        // Cleared so the first report after the error below is the one checked.
        ApmAgent.reports.clear();
        // The WebView client's callbacks are invoked directly to start the page and then fail it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded, null);
        assertEquals(loaded, watched.getPageSession().getUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", loaded);
        LivePlayerTest.waitUntil(() -> !ApmAgent.reports.isEmpty());
        // The report nests extra twice; inside are the event type and the page URL.
        JSONObject report = ApmAgent.reports.get(0).getJSONObject("extra").getJSONObject("extra");
        assertEquals("nativeError", report.getString("event_type"));
        assertEquals(loaded, report.getJSONObject("nativeBase").getString("url"));

        // the page plays: the game hears it
        LivePlayerTest.liveBridge(webView).onStateChange(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"playerState\":1}"), messages("live", "uniteLivePlayerStateEventChangedEvent"));

        // the game opens the live page again: the page showing loads the new room
        GBridgeManager.call("live", "uniteLiveLoadUrl", "{\"url\":\"http://127.0.0.1:9/live?room=8\",\"language\":\"en\"}");
        // A second load of the same page type is sent to the page already showing, making two
        // recorded loads.
        LivePlayerTest.waitUntil(() -> loads.size() == 2);
        assertTrue(loads.get(1), loads.get(1).startsWith("http://127.0.0.1:9/live?room=8&"));

        // the page switches to the floating window, then the game opens another room: the detail page takes it
        LivePlayerTest.liveBridge(webView).onChangePageType(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(FloatingView.class), windows(game));
        // Opening another room from the floating state loads it and brings back the detail window
        // in place of the floating one.
        GBridgeManager.call("live", "uniteLiveLoadUrl", "{\"url\":\"http://127.0.0.1:9/live?room=12\",\"language\":\"en\"}");
        LivePlayerTest.waitUntil(() -> loads.size() == 3);
        assertTrue(loads.get(2), loads.get(2).startsWith("http://127.0.0.1:9/live?room=12&"));
        assertEquals(List.of(DetailView.class), windows(game));
    }
}
