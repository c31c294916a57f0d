package com.bytedance.hades.tgrp;

import static com.bytedance.hades.downloader.DownloaderTest.await;
import static com.bytedance.hades.downloader.DownloaderTest.md5;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.bytedance.hades.downloader.DownloaderTest;
import com.bytedance.hades.downloader.impl.settings.DownloadSetting;
import com.bytedance.hades.tgrp.api.ResCheckListener;
import com.bytedance.hades.tgrp.api.ResInfo;
import com.bytedance.hades.tgrp.api.TGRPBatchDownloadListener;
import com.bytedance.hades.tgrp.api.TGRPDownloader;
import com.bytedance.hades.tgrp.api.TGRPGlobalDownloadListener;
import com.bytedance.hades.tgrp.api.TGRPInitListener;
import com.bytedance.hades.tgrp.impl.TGRPServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource-pack downloader end to end: the game's init, a pack served from 127.0.0.1, batches.
 */
@RunWith(RobolectricTestRunner.class)
public class TGRPTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Relative resource paths: the server serves each one under /r/<path>, and they also name the
     * files under the pack root.
     */
    static final String[] PATHS = {"a/1.bin", "a/2.bin", "b/3.bin"};
    /**
     * Served content keyed by request path; tests remove or replace entries to make the server
     * return 404 or different bytes.
     */
    final Map<String, byte[]> files = new HashMap<>();
    final MockWebServer server = new MockWebServer();
    /**
     * Delay per 2,000-byte chunk of a GET body; volatile because the server thread reads it while
     * a test changes it midway.
     */
    volatile long bodyDelayMs;
    Application app;
    String root;

    /**
     * One sink for all four listener kinds. first and second hold either the done and failed
     * arrays of the latest batch end or the wrong and correct arrays of a resource check,
     * whichever callback came last.
     */
    static class Events implements TGRPInitListener, TGRPBatchDownloadListener, TGRPGlobalDownloadListener, ResCheckListener {
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile ResInfo[] first;
        volatile ResInfo[] second;
        volatile int code;

        boolean has(String event) {
            return seen.contains(event);
        }

        public void onInitSuccess(ResInfo[] a, ResInfo[] b, ResInfo[] c) { seen.add("initSuccess"); }
        /**
         * code is shared by init failure and batch end, so it must be read right after the awaited
         * event.
         */
        public void onInitFail(int errorCode, String errorMsg) { code = errorCode; seen.add("initFail"); }
        public void onBatchStart(int id, long cur, long total, ResInfo[] now, ResInfo[] later) { seen.add("start" + id); }
        public void onBatchProgress(int id, long cur, long total, double bps, ResInfo[] now) { seen.add("progress" + id); }
        public void onBatchEnd(int id, ResInfo[] done, ResInfo[] failed, int errorCode, String errorMsg) {
            first = done;
            second = failed;
            code = errorCode;
            seen.add("end" + id);
        }
        public void onAllResDownloadSuccess() { seen.add("all"); }
        public void onAddToDownloadQueue(ResInfo[] added) { seen.add("queued"); }
        public void onDownloadQueueEmpty(ResInfo[] done, ResInfo[] failed, int errorCode, String errorMsg) { seen.add("empty"); }
        public void onProgress(long cur, long total) { }
        public void onResCheckStart(int id) { seen.add("checkStart"); }
        public void onResCheckProgress(int id, int index, int bytes) { }
        public void onResCheckEnd(int id, ResInfo[] wrong, ResInfo[] correct) {
            first = wrong;
            second = correct;
            seen.add("checkEnd");
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Shared reset of the plain downloader singletons, followed by the pack service's own
        // instance.
        DownloaderTest.resetSingleton();
        Field instance = TGRPServiceImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field settings = DownloadSetting.class.getDeclaredField("settings");
        settings.setAccessible(true);
        // Gives the settings singleton an empty JSONObject, so that a threshold set by one test,
        // such as the notification test, does not carry into the next.
        settings.set(DownloadSetting.getInstance(), new JSONObject());
        for (int i = 0; i < PATHS.length; i++) {
            // Sizes are 6,000, 7,000 and 8,000 bytes, 21,000 in all; each file uses its own
            // multiplier i+3, so the contents differ.
            byte[] data = new byte[6000 + i * 1000];
            for (int j = 0; j < data.length; j++) {
                data[j] = (byte) (j * (i + 3));
            }
            files.put("/r/" + PATHS[i], data);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] data = files.get(request.getPath());
                if (data == null) {
                    return new MockResponse().setResponseCode(404);
                }
                // HEAD gets only the length header, so a size probe needs no body.
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", data.length);
                }
                // Sends 2,000 bytes per bodyDelayMs; at 300 ms the three files take 3, 4 and 4
                // periods, about 3.3 s in all.
                return new MockResponse().setBody(new Buffer().write(data))
                        .throttleBody(2000, bodyDelayMs, TimeUnit.MILLISECONDS);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        root = tmp.newFolder("pack").getPath();
        // Allows notifications to be posted, which the big-download notification test counts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The game's start: the private static unityInitInstance, called by name. */
    void unityInit(String json) throws Exception {
        Method init = TGRPServiceImpl.class.getDeclaredMethod("unityInitInstance", Context.class, String.class);
        init.setAccessible(true);
        init.invoke(null, app, json);
    }

    /**
     * Builds the pack config from the served files. A non-null entry in md5s replaces that file's
     * checksum; otherwise the MD5 of the served bytes is used, or the MD5 of an empty array if the
     * file was removed from the map.
     */
    TGRPDownloader.InitConfig pack(String... md5s) throws Exception {
        String[] urls = new String[PATHS.length];
        String[] sums = new String[PATHS.length];
        for (int i = 0; i < PATHS.length; i++) {
            urls[i] = server.url("/r/" + PATHS[i]).toString();
            sums[i] = md5s.length > i && md5s[i] != null ? md5s[i] : md5(files.getOrDefault("/r/" + PATHS[i], new byte[0]));
        }
        return new TGRPDownloader.InitConfig(root, urls, sums, PATHS.clone(), 7, "");
    }

    TGRPDownloader registered(String business, String label, TGRPDownloader.InitConfig config) throws Exception {
        // Obtains a downloader for the business, root and label, inits it, and returns only after
        // initSuccess; an init failure would end in await's 60 s timeout.
        TGRPDownloader downloader = TGRPServiceImpl.getInstance().obtain(app, business, root, label);
        Events init = new Events();
        downloader.registerInitListener(init).init(config);
        await(() -> init.has("initSuccess"));
        return downloader;
    }

    int run(TGRPDownloader downloader, int batchId, Events events) throws Exception {
        // Batch creators return -1 when nothing matches, so a non-positive id means no batch was
        // created.
        assertTrue(batchId > 0);
        downloader.registerBatchListener(batchId, events).startDownload(batchId);
        await(() -> events.has("end" + batchId));
        return batchId;
    }

    /**
     * Sums the current map, so the total reflects any removal or replacement made by the test.
     */
    long total() {
        long sum = 0;
        for (byte[] data : files.values()) {
            sum += data.length;
        }
        return sum;
    }

    @Test
    public void gameInitThenRegisterAndDownloadThePack() throws Exception {
        // Bad JSON must make getInstance throw IllegalStateException.
        unityInit("{oops");
        try {
            TGRPServiceImpl.getInstance();
            fail("bad JSON must leave the service uninitialised");
        } catch (IllegalStateException expected) {
        }
        unityInit("{\"appId\":\"1\",\"serverRegion\":1}");
        TGRPServiceImpl service = TGRPServiceImpl.getInstance();
        TGRPDownloader downloader = service.obtain(app, "biz");
        // The same business name returns the same downloader object.
        assertSame(downloader, service.obtain(app, "biz"));
        File defaultRoot = app.getExternalFilesDir("tgrp");

        Events events = new Events();
        downloader.registerInitListener(events).registerGlobalDownloadListener(events);
        TGRPDownloader.InitConfig config = pack();
        // The config has an empty root, so the files are expected under the app's external tgrp
        // folder.
        downloader.init(new TGRPDownloader.InitConfig("", config.getResUrls(), config.getMd5List(),
                config.getResPathArray(), 1, ""));
        await(() -> events.has("initSuccess"));
        assertTrue(downloader.isInited());
        assertEquals(3, downloader.getResCount());
        // 21,000 bytes in total, none of them downloaded before the first batch.
        assertEquals(total(), downloader.getAllResDataTotalBytes());
        assertEquals(0, downloader.getAllResDataDownloadedBytes());

        int batch = run(downloader, downloader.createBatchByAllRes(), events);
        assertEquals(0, events.code);
        assertEquals(3, events.first.length);
        // The global listener sees the resources queued, the queue running empty, and the
        // all-resources success.
        assertTrue(events.has("queued") && events.has("empty") && events.has("all"));
        assertArrayEquals(files.get("/r/a/2.bin"), Files.readAllBytes(new File(defaultRoot, "a/2.bin").toPath()));
        assertEquals("b/3.bin", downloader.getResInfo("b/3.bin").getResPath());
        assertTrue(downloader.isResFileCorrect("a/1.bin"));
        assertEquals(total(), downloader.getAllResDataDownloadedBytes());
        // Expects the batch status value 4 once the batch has ended.
        assertEquals(4, downloader.getBatchDownloadInfo(batch).status);
        assertEquals(0, downloader.getNotDownloadedResInfoList().length);

        // After release, obtain for the same business yields a new object.
        service.release(downloader);
        assertNotSame(downloader, service.obtain(app, "biz"));
    }

    @Test
    public void initFailsOnABadPackAndReinitDropsStaleFiles() throws Exception {
        unityInit("{}");
        TGRPDownloader downloader = TGRPServiceImpl.getInstance().obtain(app, "bad", root, "");
        Events events = new Events();
        // Two URLs and two paths but only one checksum; init is expected to fail with code 1.
        downloader.registerInitListener(events).init(new TGRPDownloader.InitConfig(root,
                new String[]{"u1", "u2"}, new String[]{"m1"}, new String[]{"p1", "p2"}, 1, ""));
        await(() -> events.has("initFail"));
        assertEquals(1, events.code);
        assertFalse(downloader.isInited());

        final TGRPDownloader pack = registered("stale", "", pack());
        run(pack, pack.createBatchByAllRes(), new Events());
        // Changes the served a/1.bin so that its checksum in the new config differs from the
        // stored file's.
        files.put("/r/a/1.bin", new byte[]{1, 2, 3});
        Events again = new Events();
        pack.registerInitListener(again).init(pack());
        await(() -> again.has("initSuccess"));
        // Re-init removes the file whose checksum changed and keeps a/2.bin, leaving exactly one
        // resource to download.
        assertFalse(new File(root, "a/1.bin").exists());
        assertTrue(pack.isResFileDownloaded("a/2.bin"));
        assertEquals(1, pack.getNotDownloadedResInfoList().length);
    }

    @Test
    public void batchesOfEachKindPrioritiesAndOneShotCalls() throws Exception {
        unityInit("{}");
        TGRPDownloader downloader = registered("kinds", "hd", pack());
        // An unknown directory or label gives -1 instead of a batch id.
        assertEquals(-1, downloader.createBatchByDirectory("zzz"));
        assertEquals(-1, downloader.createBatchByLabel("sd"));
        assertNull(downloader.getResInfo("zzz/1.bin"));
        assertEquals(3, downloader.getResInfoListByLabel("hd").length);
        assertEquals(total(), downloader.getTotalBytesByLabel("hd"));

        Events events = new Events();
        int dir = downloader.createBatchByDirectory("a");
        int label = downloader.createBatchByLabel("hd");
        int list = downloader.createBatchByResList(new ResInfo[]{downloader.getResInfo("b/3.bin")});
        // Drops a/1.bin from the label batch, leaving it with 2 resources; 0 is the expected
        // return value.
        assertEquals(0, downloader.excludeResFromBatch(label, new ResInfo[]{downloader.getResInfo("a/1.bin")}));
        downloader.registerBatchListener(dir, events).registerBatchListener(label, events).registerBatchListener(list, events);
        // Priority 5 on the list batch is expected to put it ahead of the label batch in the
        // queue, even though it is started last.
        downloader.setPriority(5, list);
        downloader.startDownload(dir);
        downloader.startDownload(label);
        downloader.startDownload(list);
        assertArrayEquals(new int[]{dir, list, label}, downloader.getDownloadingBatchSequence());
        await(() -> events.has("end" + label));
        List<String> ends = new ArrayList<>();
        for (String event : events.seen) {
            if (event.startsWith("end")) {
                ends.add(event);
            }
        }
        // Batches are expected to end in the same order as the queue sequence.
        assertEquals(List.of("end" + dir, "end" + list, "end" + label), ends);
        // The last end event belongs to the label batch, whose done list holds its two remaining
        // resources.
        assertEquals(2, events.first.length);
        // The directory batch covers a/1.bin and a/2.bin: 6,000 + 7,000 = 13,000 bytes.
        assertEquals(files.get("/r/a/1.bin").length + (long) files.get("/r/a/2.bin").length,
                downloader.getBatchDownloadInfo(dir).totalBytes);

        downloader.deleteRes("a/1.bin");
        Events oneShot = new Events();
        // One-shot call that creates and starts a batch for the directory and returns its id,
        // which the end event carries.
        int id = downloader.downloadResInDirectory("a", oneShot, false);
        await(() -> oneShot.has("end" + id));
        assertTrue(downloader.isResFileCorrect("a/1.bin"));
        // An unknown label returns -1.
        assertEquals(-1, downloader.downloadByLabel("sd", oneShot, false));
    }

    @Test
    public void pauseAndResumeABatch() throws Exception {
        unityInit("{}");
        // About 3 s for the pack, so that a busy machine still pauses it midway.
        bodyDelayMs = 300;
        TGRPDownloader downloader = registered("slow", "", pack());
        Events events = new Events();
        // One file at a time, so the pause lands inside a single running batch.
        int batch = downloader.setMaxParallelCount(1).createBatchByAllRes();
        downloader.registerBatchListener(batch, events).startDownload(batch);
        await(() -> events.has("progress" + batch));
        assertEquals(batch, downloader.getDownloadingBatchId());
        // Pause is checked at once, without waiting: status 3 and no running batch id (0) right
        // after the call.
        downloader.pauseDownload();
        assertEquals(3, downloader.getBatchDownloadInfo(batch).status);
        assertEquals(0, downloader.getDownloadingBatchId());
        // Removes the delay so the resumed batch finishes quickly.
        bodyDelayMs = 0;
        downloader.startDownload(batch);
        await(() -> events.has("end" + batch));
        assertEquals(0, events.code);
        assertEquals(0, downloader.getNotDownloadedResInfoList().length);
    }

    @Test
    public void checkDeleteAndClear() throws Exception {
        unityInit("{}");
        TGRPDownloader downloader = registered("check", "", pack());
        int batch = run(downloader, downloader.createBatchByAllRes(), new Events());
        // Overwrites a/2.bin with a single byte, so its checksum no longer matches.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a/2.bin"))) {
            out.write(7);
        }
        assertFalse(downloader.isResFileCorrect("a/2.bin"));
        Events check = new Events();
        // resCheck returns 0 for a known batch; the check is expected to report a/2.bin as wrong
        // and the other two as correct, and to mark a/2.bin as not downloaded.
        assertEquals(0, downloader.registerResCheckListener(batch, check).resCheck(batch));
        await(() -> check.has("checkEnd"));
        assertEquals("a/2.bin", check.first[0].getResPath());
        assertEquals(2, check.second.length);
        assertFalse(downloader.isResFileDownloaded("a/2.bin"));
        // The unknown batch id 99 gives -1.
        assertEquals(-1, downloader.resCheck(99));

        assertTrue(downloader.deleteRes(downloader.getResInfo("a/1.bin")));
        assertFalse(new File(root, "a/1.bin").exists() || downloader.isResFileDownloaded("a/1.bin"));
        assertFalse(downloader.deleteRes("zzz"));
        // Once the batch info is cleared, the test expects clearResNotInBatch to delete b/3.bin
        // and nothing to count as downloaded afterwards.
        downloader.clearBatchInfo();
        downloader.clearResNotInBatch();
        assertFalse(new File(root, "b/3.bin").exists());
        assertEquals(0, downloader.getDownloadedResInfoList().length);
    }

    @Test
    public void wrongMd5AndMissingFileFailTheBatch() throws Exception {
        unityInit("{}");
        // b/3.bin now draws 404, and a/2.bin gets a fixed replacement checksum, while a/1.bin
        // keeps its real MD5.
        files.remove("/r/b/3.bin");
        TGRPDownloader downloader = registered("broken", "", pack(null, "00000000000000000000000000000000"));
        Events events = new Events();
        // No retries, so each failure is final at once.
        downloader.setRetryTime(0);
        run(downloader, downloader.createBatchByAllRes(), events);
        // Expects code 2 with one resource done and two failed, neither failed file left on disk,
        // and no all-resources event.
        assertEquals(2, events.code);
        assertEquals(1, events.first.length);
        assertEquals(2, events.second.length);
        assertFalse(new File(root, "a/2.bin").exists() || new File(root, "b/3.bin").exists());
        assertFalse(events.has("all"));
    }

    @Test
    public void bigDownloadNotificationRule() throws Exception {
        unityInit("{}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TGRPDownloader small = registered("small", "", pack());
        run(small, small.createBatchByAllRes(), new Events());
        // Drains the looper so that any notification posted through it gets counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        // Sets show_bytes_threshold to 10000 in the global settings; after this, the same pack is
        // expected to produce one notification where none appeared before.
        com.bytedance.hades.downloader.impl.DownloaderImpl.getInstance().updateGlobalSetting("{\"show_bytes_threshold\":10000}");
        small.clearBatchInfo();
        // a/1.bin is deleted so that the new batch has something to download.
        small.deleteRes("a/1.bin");
        run(small, small.createBatchByAllRes(), new Events());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
    }
}
