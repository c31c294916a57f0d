package com.bytedance.ttgame.module.unitelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.module.rn.Proxy__RNEngineService;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gsdk.impl.unitelive.DEFAULT.GeckoWebOfflineDepend;
import gsdk.impl.unitelive.DEFAULT.RetrofitNetworkClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UniteLiveTest {
    private Application app;

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(BootManager.class, "appContext", null);
        app = RuntimeEnvironment.getApplication();
    }

    private UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What an RN page's JS gets back from a native bridge call. */
    private static Map<String, ?> callRN(String method, HashMap<String, Object> params) {
        List<Map<String, ?>> replies = new ArrayList<>();
        assertTrue(Proxy__RNEngineService.callAPI("RNGameLiveModule", method, params, replies::add));
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void rnBridgeModuleIsRegisteredAtStartAndRefusesCallsWithoutActivityOrUrl() {
        start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", "https://live.example/room");
        // no RN page has been opened yet: the module has no activity
        new Proxy__RNEngineService().appOpenMarketUrl(null, "snssdk1:x", "", new HashMap<>(), null);
        assertEquals("activity is null", callRN("gameLiveLoadUrl", params).get("message"));
        assertEquals("-1", callRN("gameLivePreload", null).get("code"));

        UnityPlayerActivity page = Robolectric.buildActivity(UnityPlayerActivity.class).get();
        new Proxy__RNEngineService().appOpenMarketUrl(page, "snssdk1:x", "", new HashMap<>(), null);
        assertEquals("url parameter required", callRN("gameLiveLoadUrl", new HashMap<>()).get("message"));
        assertEquals("-1", callRN("gameLiveUnknown", null).get("code"));
    }

    @Test
    public void networkDependSendsGetAndPostThroughRetrofit() throws Exception {
        start();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            RetrofitNetworkClient client = new RetrofitNetworkClient();
            String url = server.url("/service/settings/v3/?caller_name=unite_game_live").toString();

            NetworkResponse got = client.sendGet(url, Collections.singletonMap("x-tt", "1"));
            assertEquals(200, got.getStatusCode());
            assertEquals("{\"data\":{}}", new String(got.getResponseBytes(), StandardCharsets.UTF_8));
            RecordedRequest get = server.takeRequest();
            assertEquals("GET", get.getMethod());
            assertEquals("/service/settings/v3/?caller_name=unite_game_live", get.getPath());
            assertEquals("1", get.getHeader("x-tt"));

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
        File file = new File(app.getFilesDir(), "gecko/g-marketing-assets-sg/live/index.js");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "play()".getBytes(StandardCharsets.UTF_8));
        GeckoWebOfflineDepend depend = new GeckoWebOfflineDepend();
        depend.init(app);
        WebView view = new WebView(app);

        WebResourceResponse hit = depend.shouldInterceptRequest(view, "https://static.example/obj/live/index.js?v=2");
        assertNotNull(hit);
        assertEquals("play()", new String(hit.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(depend.shouldInterceptRequest(view, "https://static.example/obj/live/missing.js"));
        assertNull(depend.shouldInterceptRequest(view, "https://other.example/live/index.js"));
    }
}
