/*
 * Keeps one engine per numeric handle in a static map, and most entry points are synchronized on
 * the engine, so calls from the front, file-downloader callbacks and io-executor work share one
 * lock. Init checks its arrays on the caller's thread, then load() on the io executor checks
 * existing files, fetches remote sizes and publishes the new list at once. A batch moves from
 * created (0) to queued (1) to downloading (2), then to paused (3) or ended (4). pump() picks the
 * next queued batch and keeps its files going, each file's listener reports back through
 * fileEnded(), which pumps again, and endBatch() either chains to the next batch or reports the
 * whole queue.
 */
package com.bytedance.hades.tgrp.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.impl.DownloadEngine;
import com.bytedance.hades.downloader.impl.DownloadNetworkManager;
import com.bytedance.hades.downloader.impl.network.NetworkUtils;
import com.bytedance.hades.tgrp.api.TGRPDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The resource-pack engine behind TGRPDownloaderImpl (one per handle): a business's list of
 * resources (url, md5, path relative to the root folder), downloaded in batches through the file
 * downloader. Which files are already in place is kept in root/.tgrp_<business>.json (path -> md5);
 * at init a file whose md5 changed, or whose resource left the pack, is deleted. A resource's label
 * is the program label given at obtain. Batches run one at a time, highest priority first (then
 * lowest order, then first started), each with up to maxParallel files at once. Events go to the
 * front's callbacks on the main thread: init -1/-2, batch 6/7/8, global 9/10/11/12, check 13/14/15,
 * and the service's notification states 1 start, 2 pause, 3 success, 4 fail, 5 progress.
 */
final class TGRPEngine {
    private static final String TAG = "TGRP-Engine";
    /**
     * Error codes passed to the front: ERR_CONFIG for rejected init input, ERR_DOWNLOAD when any
     * file of a batch or queue failed, ERR_BUSY when init is called while another init is still
     * loading.
     */
    static final int ERR_CONFIG = 1;
    static final int ERR_DOWNLOAD = 2;
    static final int ERR_BUSY = 3;

    /**
     * Live engines by handle; create() adds one, release() removes it, and of() throws once a
     * handle is gone, so calls through a released handle fail at once.
     */
    private static final Map<Long, TGRPEngine> ENGINES = new ConcurrentHashMap<>();
    /**
     * Handles start at 1 and only grow, so a released handle is not handed out again.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /**
     * Shared by all engines; log() prints only messages at or above this Android priority.
     */
    static volatile int logLevel = Log.INFO;

    /**
     * Shared empty array, returned for missing batches and passed wherever an event has no list to
     * carry.
     */
    private static final int[] NONE = new int[0];

    private final TGRPDownloaderImpl front;
    private final String bizName;
    private final String dir;
    private final String label;
    /**
     * Every posted callback to the front goes through this handler on the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Resources indexed by Res.index; load() replaces the whole array under the lock rather than
     * changing it in place.
     */
    private Res[] res = new Res[0];
    /**
     * Maps each path to its index for the current list; rebuilt in the same locked block that
     * replaces res.
     */
    private final Map<String, Integer> byPath = new HashMap<>();
    /**
     * Folder that files and the state file actually live in: init's absPath when given, else the
     * folder from obtain.
     */
    private String root;
    /**
     * Both flags are volatile because isInited and isIniting read them without the lock.
     */
    private volatile boolean inited;
    private volatile boolean initing;
    /**
     * Files a batch downloads at once; setMaxParallelCount keeps it at least 1.
     */
    private int maxParallel = 3;
    private boolean onlyWifi;
    /**
     * Speed limit passed to each new file download, capped at Integer.MAX_VALUE when passed on;
     * negative values are stored as 0.
     */
    private long throttle;
    private int retry = 3;
    /**
     * Every created batch by id, in creation order; an ended batch stays here until clearBatchInfo
     * or the next init removes it.
     */
    private final Map<Integer, Batch> batches = new LinkedHashMap<>();
    /**
     * Ids start at 1, so 0 is free to mean "none" in getDownloadingBatchId and "all" in pause,
     * clearBatchInfo and resCheck.
     */
    private int nextBatchId = 1;
    /**
     * Start counter that breaks ties between batches of equal priority and order.
     */
    private long nextSeq;
    /**
     * Batches with status 1 waiting to run; sorted only when a batch is taken or the sequence is
     * read.
     */
    private final List<Batch> queue = new ArrayList<>();
    private Batch running;
    /**
     * Indexes finished or failed across all batches since the queue last drained; endBatch reports
     * and clears both when the queue empties, and one index can sit in both if it failed in one
     * batch and succeeded in another.
     */
    private final Set<Integer> queueDone = new LinkedHashSet<>();
    private final Set<Integer> queueFailed = new LinkedHashSet<>();

    /**
     * size is the local file length, else the HEAD Content-Length, else the download's reported
     * total; cur holds the bytes of an unfinished download; downloadId is the file downloader's id
     * of the latest download.
     */
    private static final class Res {
        final int index;
        final String url;
        final String md5;
        final String path;
        long size;
        boolean downloaded;
        long cur;
        int downloadId = -1;

        Res(int index, String url, String md5, String path) {
            this.index = index;
            this.url = url;
            // With an empty md5, correct() accepts any existing regular file.
            this.md5 = md5 == null ? "" : md5;
            this.path = path;
        }
    }

    /**
     * pending, active, done and failed are rebuilt each time pump() starts the batch: pending
     * waits, active is with the file downloader, done and failed are finished; lastBytes and
     * lastTime hold the previous progress point for the speed figure.
     */
    private static final class Batch {
        final int id;
        final Set<Integer> indexes;
        final boolean calcMd5;
        int priority;
        int order;
        long seq;
        int status; // 0 created, 1 queued, 2 downloading, 3 paused, 4 ended
        final List<Integer> pending = new ArrayList<>();
        final Set<Integer> active = new LinkedHashSet<>();
        final Set<Integer> done = new LinkedHashSet<>();
        final Set<Integer> failed = new LinkedHashSet<>();
        String errMsg = "";
        long lastBytes;
        long lastTime;

        Batch(int id, Set<Integer> indexes, boolean calcMd5) {
            this.id = id;
            this.indexes = indexes;
            this.calcMd5 = calcMd5;
        }
    }

    /**
     * A null dir or label becomes "", so release() can compare them with equals.
     */
    private TGRPEngine(TGRPDownloaderImpl front, String bizName, String dir, String label) {
        this.front = front;
        this.bizName = bizName;
        this.dir = dir == null ? "" : dir;
        this.label = label == null ? "" : label;
    }

    static long create(TGRPDownloaderImpl front, String bizName, String dir, String label) {
        long handle = NEXT_HANDLE.getAndIncrement();
        ENGINES.put(handle, new TGRPEngine(front, bizName, dir, label));
        return handle;
    }

    static TGRPEngine of(long handle) {
        TGRPEngine engine = ENGINES.get(handle);
        if (engine == null) {
            throw new IllegalStateException("TGRP downloader released");
        }
        return engine;
    }

    /**
     * A null dir or label here matches no engine, since the stored ones are never null; pause(0)
     * first stops the engine's running downloads before the engine is dropped.
     */
    static void release(String bizName, String dir, String label) {
        for (Iterator<TGRPEngine> it = ENGINES.values().iterator(); it.hasNext(); ) {
            TGRPEngine engine = it.next();
            if (engine.bizName.equals(bizName) && engine.dir.equals(dir) && engine.label.equals(label)) {
                engine.pause(0);
                it.remove();
            }
        }
    }

    /**
     * Returns the folder given at obtain, not the root chosen at init.
     */
    String getAbsPath() {
        return dir;
    }

    // ---- init ----

    synchronized void init(String absPath, String[] urls, String[] md5s, String[] paths, String libId, String cdnKey) {
        // absPath overrides the folder from obtain; with both empty the init fails.
        String rootDir = !TextUtils.isEmpty(absPath) ? absPath : dir;
        String error = null;
        // A second init while load() runs is refused with ERR_BUSY and leaves the first one going.
        if (initing) {
            postInit(-2, ERR_BUSY, "init under way");
            return;
        }
        // Checks in order: a folder, then three non-null arrays of equal length.
        if (TextUtils.isEmpty(rootDir)) {
            error = "no root folder";
        } else if (urls == null || md5s == null || paths == null || urls.length != paths.length
                || md5s.length != paths.length) {
            error = "urls, md5s and paths differ in length";
        }
        // On a config error the list stays empty, so the loop below never touches the arrays.
        Res[] list = new Res[error == null ? paths.length : 0];
        Set<String> seen = new HashSet<>();
        // Stops at the first bad entry: an empty url or path, or a path seen before, fails the
        // whole init; e.g. paths {a, b, a} fail at entry 2.
        for (int i = 0; error == null && i < list.length; i++) {
            if (TextUtils.isEmpty(urls[i]) || TextUtils.isEmpty(paths[i]) || !seen.add(paths[i])) {
                error = "bad or repeated entry " + i + ": " + paths[i];
            }
            list[i] = new Res(i, urls[i], md5s[i], paths[i]);
        }
        if (error != null) {
            postInit(-2, ERR_CONFIG, error);
            return;
        }
        // A new pack replaces the old one's resource indexes, so its batches go.
        pause(0);
        batches.clear();
        // inited stays false until load() publishes, so createBatch and resCheck return -1
        // meanwhile, while res still holds the old list.
        initing = true;
        inited = false;
        // Loading runs on the io executor because it hashes files and makes HEAD requests.
        DownloadNetworkManager.getIoExecutor().execute(() -> load(rootDir, list));
    }

    /**
     * Works on the new list without the lock; no other code sees it until the synchronized block
     * below publishes it.
     */
    private void load(String rootDir, Res[] list) {
        File stateFile = stateFile(rootDir);
        JSONObject state = readState(stateFile);
        Set<String> paths = new HashSet<>();
        for (Res r : list) {
            paths.add(r.path);
            File file = new File(rootDir, r.path);
            String known = state.optString(r.path, null);
            // A file counts as present if it exists and its md5 equals the recorded one, or else a
            // freshly computed hash; the recorded check comes first so unchanged files are not
            // hashed.
            if (file.exists() && (r.md5.equalsIgnoreCase(known) || r.md5.equalsIgnoreCase(DownloadEngine.md5Of(file)))) {
                r.downloaded = true;
                r.size = file.length();
            } else {
                // Only files the state file had recorded are deleted; an unrecorded file with a
                // wrong md5 stays and is overwritten by its download.
                if (known != null) {
                    file.delete();
                }
                // The remote size feeds the byte totals of batches before any download starts.
                r.size = remoteLength(r.url);
            }
        }
        // Deletes recorded files whose path is no longer in the pack.
        for (Iterator<String> keys = state.keys(); keys.hasNext(); ) {
            String path = keys.next();
            if (!paths.contains(path)) {
                new File(rootDir, path).delete();
            }
        }
        synchronized (this) {
            res = list;
            root = rootDir;
            byPath.clear();
            for (Res r : list) {
                byPath.put(r.path, r.index);
            }
            // Rewrites the state from the new list, so entries for dropped or changed files
            // vanish.
            saveState();
            inited = true;
            initing = false;
        }
        log(Log.INFO, bizName + ": " + list.length + " resources under " + rootDir);
        // The pack defines no expiry classes, so the three lists are empty.
        postInit(-1, 0, "");
    }

    /**
     * Both outcomes carry empty arrays for the three expiry lists.
     */
    private void postInit(int what, int code, String message) {
        main.post(() -> front.notifyInitFromNative(what, code, message, NONE, NONE, NONE));
    }

    /**
     * A failed request, a non-2xx answer, a missing or unparsable header all give 0, which
     * OnProgress later replaces with the download's total.
     */
    private static long remoteLength(String url) {
        try {
            DownloadEngine.ensureClient();
            OkHttpClient client = DownloadNetworkManager.getHttpClient();
            try (Response response = client.newCall(new Request.Builder().url(url).head().build()).execute()) {
                String length = response.isSuccessful() ? response.header("Content-Length") : null;
                return length == null ? 0 : Long.parseLong(length);
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    private File stateFile(String rootDir) {
        return new File(rootDir, ".tgrp_" + bizName + ".json");
    }

    /**
     * A missing file or any read or parse failure gives an empty object, so every file counts as
     * unrecorded and is hashed.
     */
    private static JSONObject readState(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // Reads until the buffer is full or the stream ends.
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    /**
     * Rewrites the whole file from the downloaded resources on every call; a failure is only
     * logged.
     */
    private synchronized void saveState() {
        try {
            JSONObject state = new JSONObject();
            for (Res r : res) {
                if (r.downloaded) {
                    state.put(r.path, r.md5);
                }
            }
            File file = stateFile(root);
            // The root folder may not exist yet on the first save.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(state.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            log(Log.WARN, "cannot save state: " + e);
        }
    }

    boolean isInited() {
        return inited;
    }

    boolean isIniting() {
        return initing;
    }

    synchronized int getResCount() {
        return res.length;
    }

    synchronized void reportResInfoList() {
        for (Res r : res) {
            front.setResInfo(r.size, r.index);
        }
    }

    /**
     * Integer.MAX_VALUE for a null or unknown path, which at() turns into null.
     */
    synchronized int indexOf(String path) {
        Integer index = path == null ? null : byPath.get(path);
        return index == null ? Integer.MAX_VALUE : index;
    }

    /**
     * null for any index outside the current list, negative ones included.
     */
    private Res at(int index) {
        return index >= 0 && index < res.length ? res[index] : null;
    }

    synchronized String getResPath(int index) {
        Res r = at(index);
        return r == null ? "" : r.path;
    }

    synchronized String getMd5(int index) {
        Res r = at(index);
        return r == null ? "" : r.md5;
    }

    /**
     * which 0 lists all, 1 the downloaded, any other value the not downloaded; e.g. an empty
     * listIndexes(2) means every resource is present.
     */
    synchronized int[] listIndexes(int which) {
        List<Integer> list = new ArrayList<>();
        for (Res r : res) {
            if (which == 0 || (which == 1) == r.downloaded) {
                list.add(r.index);
            }
        }
        return toArray(list);
    }

    synchronized int[] indexesByLabel(String label) {
        return toArray(labelled(label));
    }

    /**
     * Every resource carries the engine's one label, so a matching label selects the whole list
     * and any other, or an empty one, selects none.
     */
    private List<Integer> labelled(String label) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(label) && label.equals(this.label)) {
            for (Res r : res) {
                list.add(r.index);
            }
        }
        return list;
    }

    // ---- bytes ----

    synchronized long totalBytes(int[] indexes) {
        // Out-of-range indexes add 0.
        long sum = 0;
        for (int index : indexes) {
            Res r = at(index);
            sum += r == null ? 0 : r.size;
        }
        return sum;
    }

    synchronized long downloadedBytes(int[] indexes) {
        // A finished file counts its full size, an unfinished one its bytes so far; e.g. sizes 100
        // and 50 with the first done and the second at 20 give 120.
        long sum = 0;
        for (int index : indexes) {
            Res r = at(index);
            sum += r == null ? 0 : r.downloaded ? r.size : r.cur;
        }
        return sum;
    }

    synchronized int[] batchIndexes(int batchId) {
        Batch batch = batches.get(batchId);
        return batch == null ? NONE : toArray(batch.indexes);
    }

    /**
     * null for an unknown batch id.
     */
    synchronized TGRPDownloader.BatchDownloadInfo getBatchDownloadInfo(int batchId) {
        Batch batch = batches.get(batchId);
        if (batch == null) {
            return null;
        }
        int[] indexes = toArray(batch.indexes);
        return new TGRPDownloader.BatchDownloadInfo(batchId, batch.status, downloadedBytes(indexes), totalBytes(indexes));
    }

    synchronized boolean isDownloaded(String path) {
        Res r = at(indexOf(path));
        return r != null && r.downloaded;
    }

    /**
     * Hashes the file now rather than trusting the downloaded flag.
     */
    synchronized boolean isCorrect(String path) {
        Res r = at(indexOf(path));
        return r != null && correct(r);
    }

    /**
     * Looks at the disk only: the path must be a regular file whose md5 matches, unless the
     * resource has no md5.
     */
    private boolean correct(Res r) {
        File file = new File(root, r.path);
        return file.isFile() && (r.md5.isEmpty() || r.md5.equalsIgnoreCase(DownloadEngine.md5Of(file)));
    }

    // ---- batches ----

    synchronized int createBatch(Collection<Integer> indexes, boolean calcMd5) {
        // Out-of-range indexes are dropped and duplicates collapse; -1 before init or when nothing
        // valid remains, else a new id.
        Set<Integer> selected = new LinkedHashSet<>();
        for (Integer index : indexes) {
            if (at(index) != null) {
                selected.add(index);
            }
        }
        if (!inited || selected.isEmpty()) {
            return -1;
        }
        Batch batch = new Batch(nextBatchId++, selected, calcMd5);
        batches.put(batch.id, batch);
        return batch.id;
    }

    synchronized int createBatchAll(boolean calcMd5) {
        return createBatch(toList(listIndexes(0)), calcMd5);
    }

    synchronized int createBatchInDirectory(String prefix, boolean calcMd5) {
        // Adds a trailing slash, so prefix "img" matches "img/a.png" but not "imgs/a.png"; a null
        // or empty prefix selects every resource.
        String folder = TextUtils.isEmpty(prefix) || prefix.endsWith("/") ? prefix : prefix + "/";
        List<Integer> list = new ArrayList<>();
        for (Res r : res) {
            if (TextUtils.isEmpty(folder) || r.path.startsWith(folder)) {
                list.add(r.index);
            }
        }
        return createBatch(list, calcMd5);
    }

    synchronized int createBatchByLabel(String label, boolean calcMd5) {
        return createBatch(labelled(label), calcMd5);
    }

    /**
     * Refused with -1 while queued or downloading; created, paused and ended batches may shrink,
     * and indexes not in the batch are ignored.
     */
    synchronized int exclude(int batchId, int[] indexes) {
        Batch batch = batches.get(batchId);
        if (batch == null || batch.status == 1 || batch.status == 2) {
            return -1;
        }
        for (int index : indexes) {
            batch.indexes.remove(index);
        }
        return 0;
    }

    /**
     * Takes effect the next time a batch is chosen to run; a running batch is not interrupted.
     */
    synchronized void setPriority(int priority, int batchId, int order) {
        Batch batch = batches.get(batchId);
        if (batch != null) {
            batch.priority = priority;
            batch.order = order;
        }
    }

    synchronized int getDownloadingBatchId() {
        return running == null ? 0 : running.id;
    }

    /**
     * The running batch first, then the queued ones in the order they will run.
     */
    synchronized int[] getDownloadingBatchSequence() {
        sortQueue();
        List<Integer> ids = new ArrayList<>();
        if (running != null) {
            ids.add(running.id);
        }
        for (Batch batch : queue) {
            ids.add(batch.id);
        }
        return toArray(ids);
    }

    synchronized int[] getDownloadingResInfo() {
        return running == null ? NONE : toArray(running.active);
    }

    /**
     * Higher priority first, then lower order, then earlier start; e.g. priority 1 with order 5
     * runs before priority 0 with order 0, and two equal batches run in the order startDownload
     * queued them.
     */
    private void sortQueue() {
        queue.sort((a, b) -> a.priority != b.priority ? Integer.compare(b.priority, a.priority)
                : a.order != b.order ? Integer.compare(a.order, b.order) : Long.compare(a.seq, b.seq));
    }

    /**
     * Unknown, queued or downloading batches are ignored; a paused or ended batch is queued again
     * with a new seq, behind equal batches already waiting.
     */
    synchronized void startDownload(int batchId) {
        Batch batch = batches.get(batchId);
        if (batch == null || batch.status == 1 || batch.status == 2) {
            return;
        }
        batch.status = 1;
        batch.seq = nextSeq++;
        queue.add(batch);
        int[] added = toArray(batch.indexes);
        // Event 9 lists every index of the batch, already downloaded ones included.
        main.post(() -> front.notifyGlobalDownloadFromNative(9, 0, 0, root, added, NONE));
        pump();
    }

    /**
     * When nothing runs, takes the first batch after sorting and rebuilds its file sets; then
     * fills active up to maxParallel and ends the batch once nothing is left.
     */
    private void pump() {
        if (running == null) {
            if (queue.isEmpty()) {
                return;
            }
            sortQueue();
            Batch batch = queue.remove(0);
            running = batch;
            batch.status = 2;
            // The sets are cleared because a paused or ended batch can run again; its state is
            // rebuilt from the resources' downloaded flags.
            batch.pending.clear();
            batch.active.clear();
            batch.done.clear();
            batch.failed.clear();
            batch.errMsg = "";
            for (int index : batch.indexes) {
                Res r = res[index];
                // With calcMd5 a file marked downloaded is hashed again, and a mismatch sends it
                // back to pending.
                if (r.downloaded && batch.calcMd5 && !correct(r)) {
                    markNotDownloaded(r);
                }
                if (r.downloaded) {
                    batch.done.add(index);
                } else {
                    batch.pending.add(index);
                }
            }
            int[] indexes = toArray(batch.indexes);
            long cur = downloadedBytes(indexes);
            long total = totalBytes(indexes);
            // now and later only describe the split for event 6; e.g. maxParallel 3 with 5 pending
            // gives 3 in now and 2 in later.
            int split = Math.min(maxParallel, batch.pending.size());
            int[] now = toArray(batch.pending.subList(0, split));
            int[] later = toArray(batch.pending.subList(split, batch.pending.size()));
            batch.lastBytes = cur;
            batch.lastTime = System.currentTimeMillis();
            main.post(() -> front.dispatchBatchEvent(6, batch.id, cur, total, 0, root, now, later));
            notifyService(1, cur, total);
        }
        Batch batch = running;
        // A file whose download is refused fails inside startFile, so the loop goes straight on to
        // the next pending one.
        while (batch.active.size() < Math.max(1, maxParallel) && !batch.pending.isEmpty()) {
            startFile(batch, batch.pending.remove(0));
        }
        // A batch whose files are all present ends in this same call, sending event 6 and then 8.
        if (batch.active.isEmpty() && batch.pending.isEmpty()) {
            endBatch(batch);
        }
    }

    /**
     * Uses the retry count, wifi rule and throttle as they are now; later changes only reach files
     * started afterwards.
     */
    private void startFile(Batch batch, int index) {
        Res r = res[index];
        File file = new File(root, r.path);
        batch.active.add(index);
        r.cur = 0;
        DownloadConfig config = new DownloadConfig.DownloadConfigBuilder(r.url)
                .setSavePath(file.getParent()).setFileName(file.getName()).setMd5(r.md5)
                .setOverWrite(true).setRetryCount(retry).setOnlyWifi(onlyWifi)
                .setThrottleNetSpeed((int) Math.min(Integer.MAX_VALUE, throttle))
                .setDownloadListener(new FileListener(batch, r)).build();
        r.downloadId = Downloader.getInstance().download(config);
        // A non-positive id means the download was not accepted, so the file fails at once.
        if (r.downloadId <= 0) {
            batch.active.remove(index);
            batch.failed.add(index);
            batch.errMsg = "cannot download " + r.url;
        }
    }

    /**
     * Results go into the queue-wide sets before checking whether more batches wait.
     */
    private void endBatch(Batch batch) {
        batch.status = 4;
        running = null;
        // Any failed file makes the batch result ERR_DOWNLOAD, with the message of the last
        // failure.
        int code = batch.failed.isEmpty() ? 0 : ERR_DOWNLOAD;
        String message = batch.errMsg;
        int[] done = toArray(batch.done);
        int[] failed = toArray(batch.failed);
        queueDone.addAll(batch.done);
        queueFailed.addAll(batch.failed);
        int[] indexes = toArray(batch.indexes);
        main.post(() -> front.dispatchBatchEvent(8, batch.id, code, 0, 0, message, done, failed));
        notifyService(code == 0 ? 3 : 4, downloadedBytes(indexes), totalBytes(indexes));
        // An empty queue sends event 11 with the totals since the queue last drained, and event 12
        // as well when no resource is left undownloaded.
        if (queue.isEmpty()) {
            int[] allDone = toArray(queueDone);
            int[] allFailed = toArray(queueFailed);
            int queueCode = queueFailed.isEmpty() ? 0 : ERR_DOWNLOAD;
            queueDone.clear();
            queueFailed.clear();
            main.post(() -> front.notifyGlobalDownloadFromNative(11, queueCode, 0, message, allDone, allFailed));
            if (listIndexes(2).length == 0) {
                main.post(() -> front.notifyGlobalDownloadFromNative(12, 0, 0, root, NONE, NONE));
            }
        } else {
            // Starts the next batch; if that one also ends at once, endBatch and pump call each
            // other again, once per such batch.
            pump();
        }
    }

    /**
     * Bound to one batch and one resource; each callback takes the engine lock, and results for a
     * batch that is no longer running only update its counters.
     */
    private final class FileListener implements IDownloadListener {
        private final Batch batch;
        private final Res r;

        FileListener(Batch batch, Res r) {
            this.batch = batch;
            this.r = r;
        }

        @Override
        public void OnPrepare(DownloadInfo info) {
        }

        @Override
        public void OnStart(DownloadInfo info) {
        }

        /**
         * Takes the download's total as the size when the HEAD request gave none.
         */
        @Override
        public void OnProgress(DownloadInfo info) {
            synchronized (TGRPEngine.this) {
                r.cur = info.getCurBytes();
                if (r.size <= 0) {
                    r.size = info.getTotalBytes();
                }
                if (batch != running) {
                    return;
                }
                int[] indexes = toArray(batch.indexes);
                long cur = downloadedBytes(indexes);
                long total = totalBytes(indexes);
                long now = System.currentTimeMillis();
                // Speed since the last progress of any file in the batch; e.g. 50,000 more bytes
                // after 500 ms gives 100,000 bytes per second, and 0 when no time has passed.
                double bps = now > batch.lastTime ? (cur - batch.lastBytes) * 1000.0 / (now - batch.lastTime) : 0;
                batch.lastBytes = cur;
                batch.lastTime = now;
                int[] active = toArray(batch.active);
                // Events 7 and 10 are called directly on the listener's thread, not posted through
                // main.
                front.dispatchBatchEvent(7, batch.id, cur, total, bps, root, active, NONE);
                front.notifyGlobalDownloadFromNative(10, cur, total, root, active, NONE);
                notifyService(5, cur, total);
            }
        }

        /**
         * The size comes from the written file, and the state is saved at once so the next init
         * trusts the file without hashing.
         */
        @Override
        public void OnSuccess(DownloadInfo info) {
            synchronized (TGRPEngine.this) {
                r.downloaded = true;
                r.size = new File(root, r.path).length();
                saveState();
                fileEnded(true, "");
            }
        }

        @Override
        public void OnFail(DownloadInfo info) {
            synchronized (TGRPEngine.this) {
                fileEnded(false, r.path + ": " + info.getErrMsg());
            }
        }

        @Override
        public void OnPause(DownloadInfo info) {
            synchronized (TGRPEngine.this) {
                // A pause that the running batch did not ask for is either the downloader waiting
                // for wifi (it resumes on its own) or a pause from before the batch was restarted.
                if (batch.status != 2 || !batch.active.contains(r.index)) {
                    // The file leaves active without going to done or failed; pump rebuilds
                    // pending from the downloaded flags when the batch runs again.
                    batch.active.remove(r.index);
                } else if (!onlyWifi || NetworkUtils.getNetworkType(DownloadNetworkManager.getAppContext())
                        == NetworkUtils.NETWORK_WIFI) {
                    // Resumes only the downloader's own pause of an active file, and not while
                    // only-wifi is set off wifi.
                    Downloader.getInstance().start(r.downloadId);
                }
            }
        }

        @Override
        public void OnCancel(DownloadInfo info) {
            synchronized (TGRPEngine.this) {
                fileEnded(false, r.path + ": canceled");
            }
        }

        /**
         * A result for a file no longer in active is ignored, e.g. after a pause or a restart of
         * the batch; cur is reset first so partial bytes stop counting.
         */
        private void fileEnded(boolean success, String message) {
            r.cur = 0;
            if (!batch.active.remove(r.index)) {
                return;
            }
            if (success) {
                batch.done.add(r.index);
            } else {
                batch.failed.add(r.index);
                batch.errMsg = message;
            }
            if (batch == running) {
                pump();
            }
        }
    }

    /**
     * batchId 0 covers every batch; the running one is stopped and its active downloads paused, a
     * queued one just leaves the queue, others are untouched. pump() then starts the next queued
     * batch, so pausing only the running batch lets the queue move on.
     */
    synchronized void pause(int batchId) {
        for (Batch batch : new ArrayList<>(batches.values())) {
            if (batchId != 0 && batch.id != batchId) {
                continue;
            }
            if (batch == running) {
                batch.status = 3;
                // running is cleared before the downloads are paused, so their callbacks see a
                // stale batch.
                running = null;
                for (int index : batch.active) {
                    Downloader.getInstance().pause(res[index].downloadId);
                }
                int[] indexes = toArray(batch.indexes);
                notifyService(2, downloadedBytes(indexes), totalBytes(indexes));
            } else if (queue.remove(batch)) {
                batch.status = 3;
            }
        }
        pump();
    }

    /**
     * The notification id is bizName.hashCode(), so engines of the same business share one; an
     * IllegalStateException from the service lookup is only logged.
     */
    private void notifyService(int state, long cur, long total) {
        main.post(() -> {
            try {
                TGRPServiceImpl.getInstance().notifyNotificationFromNative(bizName.hashCode(), state, cur, total);
            } catch (IllegalStateException e) {
                log(Log.DEBUG, "no service for notifications");
            }
        });
    }

    /**
     * batchId 0 clears every batch; queued and downloading batches are kept whatever the id.
     */
    synchronized void clearBatchInfo(int batchId) {
        for (Iterator<Batch> it = batches.values().iterator(); it.hasNext(); ) {
            Batch batch = it.next();
            if ((batchId == 0 || batch.id == batchId) && batch.status != 1 && batch.status != 2) {
                it.remove();
            }
        }
    }

    // ---- files ----

    private void markNotDownloaded(Res r) {
        // Saving drops the file from the state, so the next init hashes it instead of trusting it.
        r.downloaded = false;
        r.cur = 0;
        saveState();
    }

    /**
     * true when the file is gone afterwards, also if it never existed; false only for an unknown
     * path, and a known resource is marked not downloaded either way.
     */
    synchronized boolean deleteRes(String path) {
        Res r = at(indexOf(path));
        if (r == null) {
            return false;
        }
        File file = new File(root, r.path);
        boolean deleted = !file.exists() || file.delete();
        markNotDownloaded(r);
        return deleted;
    }

    /**
     * Every batch, in any status, keeps its files; resources in no batch are deleted and marked
     * not downloaded.
     */
    synchronized void clearResNotInBatch() {
        Set<Integer> kept = new HashSet<>();
        for (Batch batch : batches.values()) {
            kept.addAll(batch.indexes);
        }
        for (Res r : res) {
            if (!kept.contains(r.index)) {
                new File(root, r.path).delete();
                markNotDownloaded(r);
            }
        }
    }

    /** Checks the files of a batch (0: every resource) against their md5s, off the main thread. */
    synchronized int resCheck(int batchId) {
        Batch batch = batches.get(batchId);
        // -1 before init or for an unknown non-zero id; 0 selects every resource, since no batch
        // has id 0.
        if (!inited || (batchId != 0 && batch == null)) {
            return -1;
        }
        // The indexes are copied now, so a later exclude does not change the check.
        List<Integer> indexes = batch == null ? toList(listIndexes(0)) : new ArrayList<>(batch.indexes);
        main.post(() -> front.dispatchResCheckEvent(13, batchId, 0, 0, NONE, NONE));
        // Hashing runs outside the lock, which is taken only to read and to mark a resource, so
        // downloads and other calls go on meanwhile.
        DownloadNetworkManager.getIoExecutor().execute(() -> {
            List<Integer> wrong = new ArrayList<>();
            List<Integer> right = new ArrayList<>();
            int checkedBytes = 0;
            for (int index : indexes) {
                Res r;
                synchronized (this) {
                    r = res[index];
                }
                boolean ok = correct(r);
                synchronized (this) {
                    if (!ok && r.downloaded) {
                        markNotDownloaded(r);
                    }
                }
                (ok ? right : wrong).add(index);
                // Event 14 carries the index just checked and the bytes checked so far; e.g. sizes
                // 100 and 300 give 100 and then 400.
                checkedBytes += (int) r.size;
                int done = checkedBytes;
                main.post(() -> front.dispatchResCheckEvent(14, batchId, index, done, NONE, NONE));
            }
            int[] prev = toArray(wrong);
            int[] latest = toArray(right);
            // Event 15 carries the wrong files first and the correct ones second.
            main.post(() -> front.dispatchResCheckEvent(15, batchId, 0, 0, prev, latest));
        });
        return 0;
    }

    // ---- knobs ----

    synchronized void setMaxParallelCount(int count) {
        // Raising the count starts more files of the running batch at once; lowering it starts
        // none until active falls below the new limit.
        maxParallel = Math.max(1, count);
        if (running != null) {
            pump();
        }
    }

    synchronized void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    synchronized void setThrottleNetSpeed(long speed) {
        // Negative speeds become 0.
        throttle = Math.max(0, speed);
    }

    synchronized void setRetryTime(int count) {
        // Negative counts become 0.
        retry = Math.max(0, count);
    }

    // ---- helpers ----

    private static int[] toArray(Collection<Integer> list) {
        // Values come out in the collection's iteration order, so insertion order for the linked
        // sets.
        int[] array = new int[list.size()];
        int i = 0;
        for (int value : list) {
            array[i++] = value;
        }
        return array;
    }

    static List<Integer> toList(int[] array) {
        List<Integer> list = new ArrayList<>();
        for (int value : array) {
            list.add(value);
        }
        return list;
    }

    /**
     * Messages below logLevel are dropped.
     */
    private static void log(int priority, String message) {
        if (priority >= logLevel) {
            Log.println(priority, TAG, message);
        }
    }
}
