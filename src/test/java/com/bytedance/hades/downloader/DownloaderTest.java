package com.bytedance.hades.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig;
import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;
import com.bytedance.hades.downloader.impl.DownloadNetworkManager;
import com.bytedance.hades.downloader.impl.DownloaderImpl;
import com.bytedance.hades.downloader.impl.network.NetworkUtils;
import com.bytedance.hades.downloader.impl.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The file downloader end to end: the game's init, then downloads served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Payload served for every /f path; at 40,000 bytes, offsets such as 100 or 1000 fall well
     * inside it.
     */
    static final byte[] DATA = new byte[40_000];

    static {
        // Index-dependent pattern, so bytes taken from a wrong offset fail the array comparisons:
        // index 1 gives 38, and index 9 gives 286, which the byte cast truncates to 30.
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 31 + 7);
        }
    }

    /**
     * One server per test instance; setUp starts it and tearDown shuts it down.
     */
    final MockWebServer server = new MockWebServer();
    Application app;
    String dir;

    /** Serves DATA under /f..., honouring Range; anything else is 404. */
    static Dispatcher serving(byte[] data) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths such as /missing fall through to 404, which the error-path test counts on.
                if (!request.getPath().startsWith("/f")) {
                    return new MockResponse().setResponseCode(404);
                }
                String range = request.getHeader("Range");
                // No Range header means a plain 200 with the whole array.
                if (range == null) {
                    return new MockResponse().setBody(new Buffer().write(data));
                }
                // Parses only the bytes=START-[END] form. For bytes=1000-, split drops the
                // trailing empty string and leaves one part, so END becomes length-1 (39,999).
                String[] parts = range.substring("bytes=".length()).split("-");
                int start = Integer.parseInt(parts[0]);
                // A start at or beyond the end gets 416, e.g. bytes=40000- when a .part already
                // holds all 40,000 bytes.
                if (start >= data.length) {
                    return new MockResponse().setResponseCode(416);
                }
                // END is inclusive: bytes=100-199 yields 199-100+1 = 100 bytes starting at offset
                // 100.
                int end = parts.length > 1 ? Integer.parseInt(parts[1]) : data.length - 1;
                return new MockResponse().setResponseCode(206)
                        .setBody(new Buffer().write(data, start, end - start + 1));
            }
        };
    }

    /**
     * Lower-case hex MD5. Applying %02x to a Byte gives two digits even for negative values, so
     * the result is always 32 characters.
     */
    public static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The game's start: the private static unityInitInstance, called by name. */
    static void unityInit(Context context, String json) throws Exception {
        // Reflection is needed because the method is private; invoke takes a null target since the
        // method is static, and the JSON is passed through as given.
        Method init = DownloaderImpl.class.getDeclaredMethod("unityInitInstance", Context.class, String.class);
        init.setAccessible(true);
        init.invoke(null, context, json);
    }

    /**
     * Clears DownloaderImpl.instance and DownloadNetworkManager.serviceHandler so that the next
     * init builds both afresh instead of reusing objects left by a previous test.
     */
    public static void resetSingleton() throws Exception {
        Field instance = DownloaderImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field handler = DownloadNetworkManager.class.getDeclaredField("serviceHandler");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    /**
     * Polls the condition every 5 ms for up to 60 s and fails the test on timeout; each round
     * idles the main looper so work queued there, such as listener callbacks, gets to run.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Records every callback name in arrival order. The copy-on-write list lets callback threads
     * append while the test thread reads, and last keeps the DownloadInfo of the latest
     * single-file event.
     */
    static class Events implements IDownloadListener, IDownloadMultiListener {
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile DownloadInfo last;

        private void add(String event, DownloadInfo info) {
            last = info;
            seen.add(event);
        }

        boolean has(String event) {
            return seen.contains(event);
        }

        public void OnPrepare(DownloadInfo info) { add("prepare", info); }
        public void OnStart(DownloadInfo info) { add("start", info); }
        public void OnProgress(DownloadInfo info) { add("progress", info); }
        public void OnSuccess(DownloadInfo info) { add("success", info); }
        public void OnFail(DownloadInfo info) { add("fail", info); }
        public void OnPause(DownloadInfo info) { add("pause", info); }
        public void OnCancel(DownloadInfo info) { add("cancel", info); }
        /**
         * Group events record only their name and leave last untouched.
         */
        public void OnMultiStart(DownloadMultiInfo info) { seen.add("multiStart"); }
        public void OnMultiProgress(DownloadMultiInfo info) { seen.add("multiProgress"); }
        public void OnMultiSuccess(DownloadMultiInfo info) { seen.add("multiSuccess"); }
        public void OnMultiFail(DownloadMultiInfo info) { seen.add("multiFail"); }
        public void OnMultiPause(DownloadMultiInfo info) { seen.add("multiPause"); }
        public void OnMultiCancel(DownloadMultiInfo info) { seen.add("multiCancel"); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before any init() in the test so that no instance survives from an earlier test.
        resetSingleton();
        server.setDispatcher(serving(DATA));
        // Port 0 lets the system pick a free port; server.url() later builds URLs with it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        dir = tmp.newFolder("dl").getPath();
        // Tests start on Wi-Fi; the only-Wi-Fi test switches to mobile before its init.
        setWifi(true);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected, available one of type Wi-Fi or mobile,
        // with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    void init() throws Exception {
        // Minimal valid init JSON shared by most tests.
        unityInit(app, "{\"appId\":\"1\",\"deviceId\":\"d1\",\"serverRegion\":1}");
    }

    /**
     * Builder for /f/<name> saved as dir/<name>; callers add a listener, MD5 or offsets before
     * build().
     */
    DownloadConfig.DownloadConfigBuilder file(String name) {
        return new DownloadConfig.DownloadConfigBuilder(server.url("/f/" + name).toString())
                .setSavePath(dir).setFileName(name);
    }

    @Test
    public void gameInitThenDownloadOneFileWithMd5() throws Exception {
        // Malformed JSON comes first: the test expects the downloader to stay uninitialised, and
        // then expects the valid init to succeed.
        unityInit(app, "{not json");
        assertFalse(DownloaderImpl.isInitialized());
        init();
        Events events = new Events();
        // No save path or file name is set here, so the test looks for the file under the app's
        // external download folder, named after the URL's last segment.
        int id = Downloader.getInstance().download(new DownloadConfig.DownloadConfigBuilder(
                server.url("/f/a.bin").toString()).setMd5(md5(DATA)).setDownloadListener(events).build());
        await(() -> events.has("success"));

        File saved = new File(app.getExternalFilesDir("download"), "a.bin");
        assertArrayEquals(DATA, Files.readAllBytes(saved.toPath()));
        // Only the first two events are pinned; any number of progress events may follow.
        assertEquals(Arrays.asList("prepare", "start"), events.seen.subList(0, 2));
        assertEquals(saved.getParent(), events.last.getSavePath());
        DownloadInfo info = Downloader.getInstance().getDownloadInfo(id);
        // Expects getStatus to return -3 after success, and the total to equal the served length.
        assertEquals(-3, info.getStatus());
        assertEquals(DATA.length, info.getTotalBytes());
        // keep-alive: the service was asked for when the download began
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Looking the task up by its URL, with empty strings for the other three arguments, is
        // expected to return the same id.
        assertEquals(id, Downloader.getInstance().getDownloadId("", server.url("/f/a.bin").toString(), "", ""));
    }

    @Test
    public void rangeAndResumeOfAPartialFile() throws Exception {
        init();
        Events slice = new Events();
        // Offsets 100 to 199 inclusive request exactly 100 bytes, which matches copyOfRange(100,
        // 200).
        Downloader.getInstance().download(file("slice").setStartOffset(100).setEndOffset(199)
                .setDownloadListener(slice).build());
        await(() -> slice.has("success"));
        assertArrayEquals(Arrays.copyOfRange(DATA, 100, 200), Files.readAllBytes(new File(dir, "slice").toPath()));
        // takeRequest returns requests in arrival order, so this is the slice's request, the first
        // of the test.
        assertEquals("bytes=100-199", server.takeRequest().getHeader("Range"));

        // A 1,000-byte whole.part in the target folder stands for an interrupted download; the
        // downloader is expected to resume with bytes=1000- and delete the .part once done.
        try (FileOutputStream part = new FileOutputStream(new File(dir, "whole.part"))) {
            part.write(DATA, 0, 1000);
        }
        Events whole = new Events();
        Downloader.getInstance().download(file("whole").setMd5(md5(DATA)).setDownloadListener(whole).build());
        await(() -> whole.has("success"));
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "whole").toPath()));
        assertEquals("bytes=1000-", server.takeRequest().getHeader("Range"));
        assertFalse(new File(dir, "whole.part").exists());

        // A .part that already holds every byte: a range starting at 40,000 would draw 416 from
        // the dispatcher, yet the download must still end in success with the full content.
        try (FileOutputStream part = new FileOutputStream(new File(dir, "done.part"))) {
            part.write(DATA);
        }
        Events done = new Events();
        Downloader.getInstance().download(file("done").setMd5(md5(DATA)).setDownloadListener(done).build());
        await(() -> done.has("success"));
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "done").toPath()));
    }

    @Test
    public void groupOfFilesAndCreateThenStart() throws Exception {
        init();
        Events events = new Events();
        List<DownloadConfig> configs = Arrays.asList(file("g1").build(), file("g2").build());
        // One Events object serves as both the single-file and the group listener, so per-file
        // successes and the group success land in one list.
        int group = Downloader.getInstance().downloadMulti(new DownloadMultiConfig.DownloadMultiConfigBuilder(configs)
                .setDownloadListener(events).setDownloadMultiListener(events).build());
        await(() -> events.has("multiSuccess"));
        assertTrue(new File(dir, "g1").exists() && new File(dir, "g2").exists());
        // Exactly one success per file in the group.
        assertEquals(2, events.seen.stream().filter("success"::equals).count());
        // A new group config built from the same list is expected to map to the existing group id.
        assertEquals(group, Downloader.getInstance().getMultiDownloadId(
                new DownloadMultiConfig.DownloadMultiConfigBuilder(configs).build()));
        // Two files of 40,000 bytes give 80,000 bytes.
        assertEquals(2L * DATA.length, Downloader.getInstance().getDownloadMultiInfo(group).getCurBytes());

        Events created = new Events();
        // create registers the task without starting it: after draining the looper and waiting 100
        // ms, the server has still seen only the group's two requests.
        int id = Downloader.getInstance().create(file("later").setDownloadListener(created).build());
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertEquals(2, server.getRequestCount());
        Downloader.getInstance().start(id);
        await(() -> created.has("success"));
        assertTrue(new File(dir, "later").exists());
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        init();
        server.setDispatcher(new Dispatcher() {
            // Delegates to the plain dispatcher and slows only the bodies of requests that carry
            // no Range.
            final Dispatcher plain = serving(DATA);

            // A whole file takes 4 s, so that a busy machine still pauses and cancels it midway;
            // the resumed rest (a Range request) comes at once.
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                MockResponse response = plain.dispatch(request);
                // At 1000 bytes per 100 ms, the 40,000 bytes take 40 periods, which gives the 4 s
                // mentioned above.
                return request.getHeader("Range") == null
                        ? response.throttleBody(1000, 100, TimeUnit.MILLISECONDS) : response;
            }
        });
        Events events = new Events();
        int id = Downloader.getInstance().download(file("slow").setDownloadListener(events).build());
        // Waits for progress so that the pause hits a transfer already under way.
        await(() -> events.has("progress"));
        assertTrue(Downloader.getInstance().isDownloading(id));
        Downloader.getInstance().pause(id);
        await(() -> events.has("pause"));
        assertFalse(Downloader.getInstance().isDownloading(id));
        // Bytes kept in slow.part at the pause; the resumed request must start exactly there.
        long kept = new File(dir, "slow.part").length();
        assertTrue(kept > 0);

        Downloader.getInstance().start(id);
        await(() -> events.has("success"));
        // Discards the first, unranged request so that the next one taken is the resume.
        server.takeRequest();
        assertEquals("bytes=" + kept + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "slow").toPath()));

        // Cancelling a finished task with false keeps the saved file.
        Downloader.getInstance().cancel(id, false);
        await(() -> events.has("cancel"));
        assertTrue(new File(dir, "slow").exists());
        Events again = new Events();
        // Same file name again; setOverWrite(true) lets the download start although slow already
        // exists.
        int second = Downloader.getInstance().download(file("slow").setOverWrite(true).setDownloadListener(again).build());
        await(() -> again.has("progress"));
        // Cancelling with true is expected to remove both the partial and the final file and to
        // forget the task, so its info lookup returns null.
        Downloader.getInstance().cancel(second, true);
        await(() -> again.has("cancel"));
        assertFalse(new File(dir, "slow").exists() || new File(dir, "slow.part").exists());
        assertNull(Downloader.getInstance().getDownloadInfo(second));
    }

    @Test
    public void onlyWifiWaitsAndThrottleSlowsDown() throws Exception {
        // The network is mobile before init, so the only-Wi-Fi download is expected to pause
        // without sending any request.
        setWifi(false);
        init();
        Events events = new Events();
        int id = Downloader.getInstance().download(file("wifi").setOnlyWifi(true).setDownloadListener(events).build());
        await(() -> events.has("pause"));
        assertEquals(0, server.getRequestCount());
        setWifi(true);
        // The new network type is passed in by direct call; the test relies on this call to resume
        // the waiting task.
        DownloaderImpl.getInstance().notifyNetworkChange(NetworkUtils.getNetworkType(app));
        await(() -> events.has("success"));

        Events throttled = new Events();
        // With the second argument at 80,000, the 40,000-byte file must take at least 450 ms; the
        // values are set back to 0, 0 at the end of the test.
        Downloader.getInstance().setThrottleNetSpeed(0, 80_000);
        long began = System.currentTimeMillis();
        Downloader.getInstance().download(file("slowed").setDownloadListener(throttled).build());
        await(() -> throttled.has("success"));
        assertTrue(System.currentTimeMillis() - began >= 450);
        Downloader.getInstance().setThrottleNetSpeed(0, 0);
    }

    @Test
    public void listenerRegisterAndUnregister() throws Exception {
        init();
        Events events = new Events();
        DownloadConfig config = file("l").build();
        int id = Downloader.getInstance().create(config);
        // Registered between create and start, so the listener sees the whole run.
        Downloader.getInstance().registerDownloadListener(id, events);
        Downloader.getInstance().start(id);
        await(() -> events.has("success"));

        Events dropped = new Events();
        int other = Downloader.getInstance().create(file("m").build());
        Downloader.getInstance().registerDownloadListener(other, dropped);
        // Unregistered before start, so the test expects no callback at all.
        Downloader.getInstance().unRegisterDownloadListener(other);
        Downloader.getInstance().start(other);
        // With no listener left, the file's existence marks completion; the sleep and looper drain
        // give late callbacks time to arrive before the list is checked.
        await(() -> new File(dir, "m").exists());
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dropped.seen.isEmpty());
    }

    @Test
    public void errorPaths() throws Exception {
        init();
        Events missing = new Events();
        // A path outside /f gets 404 on every try.
        Downloader.getInstance().download(new DownloadConfig.DownloadConfigBuilder(server.url("/missing").toString())
                .setSavePath(dir).setFileName("x").setRetryCount(2).setDownloadListener(missing).build());
        await(() -> missing.has("fail"));
        assertEquals(404, missing.last.getErrCode());
        // One try plus two retries gives three requests.
        assertEquals(3, server.getRequestCount());

        Events badMd5 = new Events();
        // A fixed checksum string that the test expects the data to fail; retry count 0 keeps this
        // download to one request.
        Downloader.getInstance().download(file("bad").setMd5("00000000000000000000000000000000")
                .setRetryCount(0).setDownloadListener(badMd5).build());
        await(() -> badMd5.has("fail"));
        // A failed MD5 check must leave neither the final file nor the .part.
        assertFalse(new File(dir, "bad").exists() || new File(dir, "bad.part").exists());
        assertTrue(badMd5.last.getErrMsg().contains("md5"));

        // A second server on another free port, serving the same data as the backup host.
        MockWebServer backup = new MockWebServer();
        backup.setDispatcher(serving(DATA));
        backup.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            // From here on, the main server fails every request with 503.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setResponseCode(503);
                }
            });
            Events takeover = new Events();
            Downloader.getInstance().download(file("b").setRetryCount(1)
                    .setBackupHosts(Arrays.asList("127.0.0.1:" + backup.getPort()))
                    .setDownloadListener(takeover).build());
            await(() -> takeover.has("success"));
            assertEquals(1, backup.getRequestCount());
            // Main-server request count: 3 from the missing file, 1 from the bad checksum and 2
            // here (first try plus one retry), before the single request to the backup.
            assertEquals(3 + 1 + 2, server.getRequestCount());
            assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "b").toPath()));
        } finally {
            backup.shutdown();
        }
    }

    @Test
    public void keepAliveServiceStartsOnceAndSurvivesALateInit() throws Exception {
        // Creates a service before init and delivers its start command after init; the test only
        // requires this sequence to complete without throwing.
        ServiceController<DownloadService> early = Robolectric.buildService(DownloadService.class).create();
        init();
        early.startCommand(0, 1);

        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        service.startCommand(0, 2);
        // With a service running, asking the handler to start it again is expected to send no
        // intent.
        DownloadNetworkManager.getServiceHandler().startService(app);
        assertNull(shadowOf(app).getNextStartedService());
        service.destroy();
        // After destroy, the same call is expected to start the service again.
        DownloadNetworkManager.getServiceHandler().startService(app);
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
