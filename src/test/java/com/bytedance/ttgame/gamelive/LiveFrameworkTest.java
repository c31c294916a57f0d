/*
 * Robolectric tests for the framework singletons: LiveConfig taking ids from the host's
 * AppLogDepend, TimeWatch ticks, SettingsManager refreshing from cache and server, HttpClient
 * building requests and failure codes, and the reporters' common params. LiveConfig.INSTANCE,
 * HttpClient.getInstance() and SettingsManager.INSTANCE outlive each test, so tearDown puts the
 * client's request and depend back. Settings refreshes answer asynchronously: countAnswers wraps
 * the client's request so a test can block on a latch until each answer arrives, and notes the
 * settings just before the answer is applied. HttpClient results come through callbacks on the
 * main thread, which awaitMain reaches by pumping the main looper.
 */
package com.bytedance.ttgame.gamelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ttgame.gamelive.framework.InitConfig;
import com.bytedance.ttgame.gamelive.framework.LiveConfig;
import com.bytedance.ttgame.gamelive.framework.TimeWatch;
import com.bytedance.ttgame.gamelive.framework.bean.UserInfo;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogDepend;
import com.bytedance.ttgame.gamelive.framework.monitor.AppLogReporter;
import com.bytedance.ttgame.gamelive.framework.monitor.SdkEventReporter;
import com.bytedance.ttgame.gamelive.framework.monitor.ServiceEventTracker;
import com.bytedance.ttgame.gamelive.framework.network.BaseHttpClient;
import com.bytedance.ttgame.gamelive.framework.network.HttpClient;
import com.bytedance.ttgame.gamelive.framework.network.IHttpCallback;
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback;
import com.bytedance.ttgame.gamelive.framework.network.NetworkDepend;
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse;
import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager;
import com.bytedance.ttgame.gamelive.framework.utils.SharedPrefsUtils;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.ProgramStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFrameworkTest {
    private Context context;
    private MockWebServer server;
    /**
     * Captured when the test instance is built, before any test swaps the request, so tearDown can
     * restore it.
     */
    private final BaseHttpClient.INetworkRequest defaultRequest = HttpClient.getInstance().getNetworkRequest();
    /**
     * Replaced by each countAnswers call, so every refresh round waits on its own count.
     */
    private CountDownLatch answered;
    /** The player config's settings when the last answer came, before the answer was applied. */
    private JSONObject settingsBeforeAnswer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        // Without this, a wrapping request from countAnswers would stay on the shared client for
        // later tests.
        HttpClient.getInstance().setNetworkRequest(defaultRequest);
        // Dropping the depend lets the no-depend test expect ERROR_NO_INIT whichever test ran
        // before it.
        HttpClient.getInstance().init(null);
        server.shutdown();
    }

    /** The host's identity as the main process hands it over. */
    private static final AppLogDepend APP_LOG = new AppLogDepend() {
        // Events are dropped; only the ids below matter to setup, and the first test asserts them.
        @Override public void onEvent(String eventName, JSONObject eventParams) { }
        @Override public String getAppId() { return "1128"; }
        @Override public String getInstallId() { return "install-7"; }
        @Override public String getChannel() { return "google"; }
        @Override public String getDeviceId() { return "device-9"; }
    };

    /** The network depend of the program, reduced to HttpURLConnection. */
    private static final NetworkDepend HTTP = new NetworkDepend() {
        // Both methods go through send; GET passes a null body, so no output stream is opened.
        @Override
        public NetworkResponse sendGet(String url, Map<String, String> headers) {
            return send("GET", url, headers, null);
        }

        @Override
        public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) {
            return send("POST", url, headers, bytes);
        }
    };

    /**
     * Blocking request over HttpURLConnection: sets each header, writes the body only when there
     * is one, then reads the status and the whole response body.
     */
    private static NetworkResponse send(String method, String url, Map<String, String> headers, byte[] body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // At status 400 or above getInputStream throws, so the error stream is read instead;
            // it can be null when the answer has no body, hence the check.
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    in.transferTo(bytes);
                }
            }
            // Response headers are not copied; callers get an empty map.
            return new NetworkResponse(code, bytes.toByteArray(), new HashMap<>());
        } catch (java.io.IOException e) {
            // The depend methods declare no checked exceptions, so a refused connection, as in the
            // bad-answers test, leaves sendGet as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /** Counts each finished request of the client, whatever its outcome. */
    private void countAnswers(int count) {
        answered = new CountDownLatch(count);
        // Forwards to the captured default request and only wraps the callback, so the requests
        // themselves are unchanged.
        HttpClient.getInstance().setNetworkRequest(new BaseHttpClient.INetworkRequest() {
            @Override
            public void doPost(String url, Map<String, String> headers, byte[] body, NetworkCallback callback) {
                defaultRequest.doPost(url, headers, body, counted(callback));
            }

            @Override
            public void doGet(String url, Map<String, String> headers, NetworkCallback callback) {
                defaultRequest.doGet(url, headers, counted(callback));
            }
        });
    }

    private NetworkCallback counted(NetworkCallback callback) {
        return new NetworkCallback() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Read before delegating, so it holds the cached settings, such as floating_fps
                // 60, not what the answer brings.
                settingsBeforeAnswer = SettingsManager.INSTANCE.getSettingObject("webview_player_config");
                try {
                    callback.onResponse(response);
                } finally {
                    // Counting down in finally still releases the waiting test if the wrapped
                    // callback throws.
                    answered.countDown();
                }
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code, message);
                answered.countDown();
            }
        };
    }

    private void setUpLiveConfig() {
        // The builder takes the host identity from APP_LOG and the network depend HTTP.
        InitConfig config = new InitConfig.Builder(true, APP_LOG, HTTP).setAppId(10).build();
        LiveConfig.INSTANCE.setup(context, config);
    }

    @Test
    public void setupTakesTheHostIdentityAndUserInfoTravelsAsJson() {
        setUpLiveConfig();
        assertEquals("device-9", LiveConfig.INSTANCE.getDid());
        assertEquals("1128", LiveConfig.INSTANCE.getHostAid());
        assertEquals("install-7", LiveConfig.INSTANCE.getInstallId());
        // In this config the aid used is the overseas one.
        assertEquals(LiveConfig.INSTANCE.getOverseasAid(), LiveConfig.INSTANCE.getAid());

        // The server id goes in as the int 12 and is read back below as the string "12".
        LiveConfig.INSTANCE.replaceUserInfo(new UserInfo("email", "token", "open-1", 12, "role-3", "Knight"));
        String json = LiveConfig.INSTANCE.toJson();
        // User info and device id are cleared so the asserts below can only pass if
        // restoreFromJson brings them back from the snapshot.
        LiveConfig.INSTANCE.replaceUserInfo(null);
        LiveConfig.INSTANCE.setDid("");
        LiveConfig.INSTANCE.restoreFromJson(json);
        assertEquals("device-9", LiveConfig.INSTANCE.getDid());
        assertEquals("12", LiveConfig.INSTANCE.getServerId());
        assertEquals("role-3", LiveConfig.INSTANCE.getRoleId());
        assertEquals("Knight", LiveConfig.INSTANCE.getRoleName());
        assertEquals("open-1", LiveConfig.INSTANCE.getUserInfo().getSdkOpenId());
    }

    @Test
    public void timeWatchTicksCountUpToTheLevel() {
        List<long[]> ticks = new ArrayList<>();
        TimeWatch watch = TimeWatch.Companion.create();
        // The long array keeps the listener's values in order: count, level, time since last tick,
        // time since create.
        watch.setListener((tag, count, level, fromLast, fromCreate) ->
                ticks.add(new long[]{count, level, fromLast, fromCreate}));
        watch.tick("a", 0);
        watch.tick("b", 0);
        watch.tick("c", 0);
        assertEquals(3, ticks.size());
        // Three ticks at level 0: the first reports count 1, the third count 2 and level 2.
        assertEquals(1, ticks.get(0)[0]);
        assertEquals(2, ticks.get(2)[0]);
        assertEquals(2, ticks.get(2)[1]);
        // The first tick has no earlier tick, so its time since the last one is -1.
        assertEquals(-1, ticks.get(0)[2]);
        // Later ticks report a non-negative gap, and the time since create does not go down.
        assertTrue(ticks.get(1)[2] >= 0 && ticks.get(2)[3] >= ticks.get(1)[3]);
    }

    @Test
    public void settingsRefreshReadsTheCacheThenTheServer() throws Exception {
        setUpLiveConfig();
        // Requests now go out through HttpURLConnection to the local settings server started on
        // the next line.
        HttpClient.getInstance().init(HTTP);
        HttpServer settingsServer = ProgramStart.startSettingsServer(context);
        // Seeds the cache with floating_fps 60, which the refresh reads before it asks the server.
        SharedPrefsUtils.put("settings_data", "{\"webview_player_config\":{\"floating_fps\":60}}", context);
        countAnswers(1);
        boolean[] fetched = {false};

        try {
            SettingsManager.INSTANCE.refresh(context, () -> {
                fetched[0] = true;
                return kotlin.Unit.INSTANCE;
            });
            // await returns false after 10 seconds with no answer, which fails the test rather
            // than hanging.
            assertTrue(answered.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the server even when the wait fails.
            settingsServer.stop(0);
        }
        // The stand-in logs its address, then each request.
        String request = ShadowLog.getLogsForTag("SettingsServer").get(1).msg;

        // The cached value was already applied before the server's answer arrived.
        assertEquals(60, settingsBeforeAnswer.getInt("floating_fps"));
        // The query carries the device id and host aid from APP_LOG; the message shows the actual
        // request line on failure.
        assertTrue(request, request.startsWith("GET /service/settings/v3/?caller_name=unite_game_live&device_id=device-9&host_aid=1128"));
        assertTrue(fetched[0]);
        // After the answer, the server's value 24 replaces the cached 60.
        assertEquals(24, SettingsManager.INSTANCE.getSettingObject("webview_player_config").getInt("floating_fps"));
        // The fetched settings are the next start's cache.
        assertTrue(SharedPrefsUtils.get("settings_data", context, "").contains("\"floating_fps\":24"));
    }

    @Test
    public void badOrEmptyOrFailedAnswersKeepTheOldSettings() throws Exception {
        setUpLiveConfig();
        HttpClient.getInstance().init(HTTP);
        // Sends the settings refresh to the MockWebServer instead of its usual host.
        SharedPrefsUtils.put(SettingsManager.SETTINGS_HOST_KEY, server.url("/").toString(), context);
        SharedPrefsUtils.put("settings_data", "{\"feed\":{\"on\":true}}", context);
        // Round 0 gets HTML, which is not JSON; round 1 gets JSON with an empty data object.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.enqueue(new MockResponse().setBody("{\"data\":{}}"));
        boolean[] fetched = {false};

        // Three rounds, each with its own latch: a bad body, an empty one, then a refused
        // connection.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                // Nothing listens there: the connection fails.
                SharedPrefsUtils.put(SettingsManager.SETTINGS_HOST_KEY, "http://127.0.0.1:1/", context);
            }
            countAnswers(1);
            SettingsManager.INSTANCE.refresh(context, () -> {
                fetched[0] = true;
                return kotlin.Unit.INSTANCE;
            });
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // After every round the cached feed value is still in place.
            assertTrue(SettingsManager.INSTANCE.getSettingObject("feed").getBoolean("on"));
        }
        // None of the three rounds calls the refresh callback.
        assertFalse(fetched[0]);
    }

    /** Results of one HttpClient call, delivered on the main thread. */
    private static class Result implements IHttpCallback<String> {
        /**
         * Both stay null until a callback arrives; awaitMain stops waiting on the first non-null
         * one.
         */
        String data;
        Integer code;

        @Override public void onSuccess(String data) { this.data = data; }
        /**
         * The message is ignored; tests check only the code.
         */
        @Override public void onFailure(int code, String message) { this.code = code; }
    }

    private void awaitMain(Result result) throws InterruptedException {
        // Up to 1000 rounds of about 10 ms each, so roughly 10 seconds; on timeout it returns
        // quietly and the asserts fail.
        for (int i = 0; i < 1000 && result.data == null && result.code == null; i++) {
            // Runs the tasks posted to the main looper, where the callbacks are delivered; the
            // sleep gives the request thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void httpClientSendsGetAndPostThroughTheDependWithHeadersAndSandbox() throws Exception {
        List<String> calls = new ArrayList<>();
        HttpClient client = HttpClient.getInstance();
        client.init(new NetworkDepend() {
            @Override
            public NetworkResponse sendGet(String url, Map<String, String> headers) {
                // Records method, full URL and the x-token header so the asserts can check how the
                // client built the request.
                calls.add("GET " + url + " " + headers.get("x-token"));
                return new NetworkResponse(200, "{\"ok\":1}".getBytes(StandardCharsets.UTF_8), new HashMap<>());
            }

            @Override
            public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) {
                calls.add("POST " + url + " " + headers.get("content-type") + " " + new String(bytes, StandardCharsets.UTF_8));
                // A 503 with an empty body reaches the caller as onFailure with code 503.
                return new NetworkResponse(503, new byte[0], new HashMap<>());
            }
        });
        // The header is added once and then sent with both requests.
        client.addHeader("x-token", "t1");
        client.setSandbox(false);
        Result get = new Result();
        client.getJson("user/info", get);
        awaitMain(get);
        // Switching sandbox on between calls moves the second request to the sandbox host.
        client.setSandbox(true);
        Result post = new Result();
        Map<String, Object> params = new HashMap<>();
        // The map is sent as the JSON body {"room":5} with a JSON content type.
        params.put("room", 5);
        // A leading slash here and none in "user/info" both give a single slash after the base
        // path, per the asserts.
        client.postJson("/user/follow", params, post);
        awaitMain(post);
        // Removed so the header does not stay on the shared client for later tests.
        client.removeHeader("x-token");

        assertEquals("{\"ok\":1}", get.data);
        assertEquals(Integer.valueOf(503), post.code);
        assertEquals("GET https://act.live-center.example/gms_live_center/user/info t1", calls.get(0));
        assertEquals("POST https://act-sandbox.live-center.example/gms_live_center/user/follow application/json; charset=UTF-8 {\"room\":5}", calls.get(1));
    }

    @Test
    public void httpClientWithoutDependOrWithAFailingOneReportsTheFailure() throws Exception {
        Result noDepend = new Result();
        // No init in this test; tearDown has cleared any depend, so the client reports
        // ERROR_NO_INIT.
        HttpClient.getInstance().getJson("user/info", noDepend);
        awaitMain(noDepend);
        assertEquals(Integer.valueOf(BaseHttpClient.ERROR_NO_INIT), noDepend.code);

        HttpClient.getInstance().init(new NetworkDepend() {
            @Override
            public NetworkResponse sendGet(String url, Map<String, String> headers) {
                // An exception from the depend arrives as ERROR_EXCEPTION.
                throw new IllegalStateException("network down");
            }

            @Override
            public NetworkResponse sendPost(String url, Map<String, String> headers, byte[] bytes) {
                // A null response arrives as ERROR_NULL_RESPONSE.
                return null;
            }
        });
        Result failed = new Result();
        HttpClient.getInstance().getJson("user/info", failed);
        awaitMain(failed);
        Result empty = new Result();
        // The cast picks the overload that takes a String body, here null.
        HttpClient.getInstance().postJson("user/info", (String) null, empty);
        awaitMain(empty);
        assertEquals(Integer.valueOf(BaseHttpClient.ERROR_EXCEPTION), failed.code);
        assertEquals(Integer.valueOf(BaseHttpClient.ERROR_NULL_RESPONSE), empty.code);
        assertNull(failed.data);
    }

    @Test
    public void reportsCarryTheCommonParamsToTheMonitorAndTheAppLog() throws Exception {
        setUpLiveConfig();
        SdkEventReporter.INSTANCE.init(context);
        // The monitor is looked up by the overseas aid that setup chose.
        SDKMonitor monitor = SDKMonitorUtils.getInstance(LiveConfig.INSTANCE.getOverseasAid());
        List<JSONObject> appLog = new ArrayList<>();
        AppLogReporter.INSTANCE.reportEventV3("gcy_page_show", new JSONObject().put("page_name", "detail"), null);
        // With no depend set yet, the report reaches the monitor neither.
        assertTrue(monitor.events.isEmpty());

        AppLogReporter.INSTANCE.setDepend(new AppLogDepend() {
            @Override public void onEvent(String eventName, JSONObject eventParams) { appLog.add(eventParams); }
            // This depend returns empty ids, yet the sent params carry 1128 and device-9, so the
            // common params come from LiveConfig.
            @Override public String getAppId() { return ""; }
            @Override public String getInstallId() { return ""; }
            @Override public String getChannel() { return ""; }
            @Override public String getDeviceId() { return ""; }
        });
        // The third argument's fields, cost 5, are merged into what the app log gets.
        AppLogReporter.INSTANCE.reportEventV3("gcy_page_show", new JSONObject().put("page_name", "detail"),
                new JSONObject().put("cost", 5));
        ServiceEventTracker.Companion.reportNetworkError("livewatch_load", "500", "timeout", new JSONObject());

        JSONObject sent = appLog.get(0);
        assertEquals("1128", sent.getString("app_id"));
        assertEquals("device-9", sent.getString("douyin_did"));
        assertEquals("game_live", sent.getString("params_for_special"));
        assertEquals(5, sent.getInt("cost"));
        JSONObject page = monitor.events.get(0);
        // Monitor events get the "ulive_" prefix on the event name.
        assertEquals("ulive_gcy_page_show", page.getString("service"));
        assertEquals("1128", page.getJSONObject("category").getString("app_id"));
        assertEquals("device-9", page.getJSONObject("header").getString("device_id"));
        assertEquals("1", page.getJSONObject("common").getString("oversea"));
        JSONObject error = monitor.events.get(1);
        assertEquals("ulive_livewatch_load", error.getString("service"));
        // The network error is logged with code 10000, and the given code "500" goes into
        // extra_code.
        assertEquals("10000", error.getJSONObject("category").getString("code"));
        assertEquals("500", error.getJSONObject("category").getString("extra_code"));
    }
}
