/*
 * Keeps tasks and groups in two concurrent maps keyed by id, and sends every state change through
 * report. report forwards the change to DownloaderImpl and, for a child task, recomputes its
 * group's status. start marks a task running under the task's lock and posts run to the IO pool;
 * run walks the url list from attemptUrls, and each attempt opens a connection, copies the body
 * with throttling and completes the part file. pause and cancel only set stopAs and cancel the
 * live connection; the running thread notices this and ends through finishStopped.
 */
package com.bytedance.hades.downloader.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hades.downloader.impl.network.NetworkUtils;
import com.bytedance.hades.downloader.impl.okhttp.OKHttpDownloadConnection;
import com.bytedance.hades.downloader.impl.settings.DownloadSetting;

import static com.bytedance.hades.downloader.impl.DownloaderImpl.DownloadStatus.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The download engine behind DownloaderImpl. A task is one config's JSON; its id is derived from
 * url, save path and file name, so the same file always has the same id. Each task runs on the IO
 * pool: it writes savePath/fileName + ".part" (resumed with a Range when it exists), checks the md5,
 * and renames it to the file. It makes 1 + retry_count attempts on the url, then
 * backup_host_retry_count (at least one) on each backup host. Status goes back through
 * DownloaderImpl's notify callbacks: 1 prepare, 2 start, 4 progress, -3 success, -1 fail,
 * -2 pause, -4 cancel.
 */
public final class DownloadEngine {
    private static final String TAG = "Hades-Engine";
    /**
     * Stored in errCode; a rejected HTTP response stores its status code there instead.
     */
    static final int ERR_NETWORK = 1001;
    static final int ERR_MD5 = 1002;
    static final int ERR_FILE = 1003;

    /**
     * Outcome of one attempt: FAILED moves run on to the next url, while OK and STOPPED end the
     * loop.
     */
    private static final int OK = 0;
    private static final int FAILED = 1;
    private static final int STOPPED = 2;

    private final DownloaderImpl front;
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private final Map<Integer, Group> groups = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String defaultDir = "";
    /**
     * Wifi until globalInit reads the real type; every only-wifi check compares against this
     * cached value.
     */
    private volatile char networkType = NetworkUtils.NETWORK_WIFI;
    private volatile boolean foreground = true;
    /**
     * Bytes per second for tasks without a positive limit of their own; 0 means no limit.
     */
    private volatile int globalThrottle;
    private volatile int logPriority = Log.INFO;
    private volatile String deviceId = "";

    private static final class Task {
        final int id;
        final JSONObject config;
        final String url;
        final File file;
        final File part;
        /**
         * Set by createMulti after the task is built; report reads it to forward events to the
         * group.
         */
        volatile Group group;
        volatile int status;
        volatile long curBytes;
        volatile long totalBytes;
        volatile int speed;
        volatile int errCode;
        volatile String errMsg = "";
        volatile boolean onlyWifi;
        /**
         * True while the task is parked for lack of wifi; start clears it when a wifi change or
         * setOnlyWifi(false) restarts the task.
         */
        volatile boolean waitingWifi;
        volatile int throttle;
        /**
         * Checked and set under the task's monitor, so two concurrent starts cannot both launch
         * run.
         */
        volatile boolean running;
        /**
         * 0 while the task should keep going, otherwise PAUSE or CANCEL; attempt and the copy loop
         * poll it.
         */
        volatile int stopAs;
        volatile boolean deleteOnCancel;
        /**
         * The connection of the current attempt, kept here so that stop can cancel a blocking read
         * from another thread.
         */
        volatile OKHttpDownloadConnection connection;

        Task(int id, JSONObject config, String url, File file) {
            this.id = id;
            this.config = config;
            this.url = url;
            this.file = file;
            // Bytes land in this sibling file, which is renamed to file only once the download is
            // complete and verified.
            this.part = new File(file.getPath() + ".part");
            this.onlyWifi = config.optBoolean("only_wifi");
            this.throttle = config.optInt("throttle_net_speed");
        }
    }

    private static final class Group {
        final int id;
        final List<Task> children;
        final boolean showNotification;
        final String notificationName;
        volatile int status;

        Group(int id, List<Task> children, boolean showNotification, String notificationName) {
            this.id = id;
            this.children = children;
            this.showNotification = showNotification;
            // Null becomes empty, so getProperty never returns null for a group's key 9.
            this.notificationName = notificationName == null ? "" : notificationName;
        }
    }

    DownloadEngine(DownloaderImpl front) {
        this.front = front;
    }

    int globalInit(String deviceId, String downloadExternalDir, String downloadSetting) {
        this.defaultDir = downloadExternalDir;
        this.deviceId = deviceId == null ? "" : deviceId;
        DownloadSetting.getInstance().update(downloadSetting);
        networkType = front.getNetworkType();
        return 0;
    }

    // ---- tasks ----

    int download(String json) {
        // create returns -1 on any failure, so only a positive id is started.
        int id = create(json);
        if (id > 0) {
            start(id);
        }
        return id;
    }

    int create(String json) {
        try {
            // Bad JSON and a missing url both end in the catch and give -1.
            return createTask(new JSONObject(json)).id;
        } catch (Throwable e) {
            log(Log.ERROR, "create: " + e);
            return -1;
        }
    }

    private Task createTask(JSONObject config) throws IOException {
        String url = config.optString("url");
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url");
        }
        String savePath = config.optString("save_path");
        String fileName = config.optString("file_name");
        int id = getDownloadId(null, url, savePath, fileName);
        Task existing = tasks.get(id);
        // A running task with the same id is returned as is, keeping its old config; an idle one
        // is replaced by a fresh Task with a blank status and byte count.
        if (existing != null && existing.running) {
            return existing;
        }
        Task task = new Task(id, config, url, new File(dirOf(savePath), nameOf(url, fileName)));
        tasks.put(id, task);
        return task;
    }

    int getDownloadId(String setting, String url, String filePath, String fileName) {
        // setting plays no part in the key. dirOf and nameOf apply the same defaults as
        // createTask, so an empty path or name gives the same id as the task built from that
        // config.
        String key = url + "\n" + dirOf(filePath) + "\n" + nameOf(url, fileName);
        // Masking the sign bit keeps the id non-negative, and 0 is mapped to 1, so ids are always
        // positive; for example, a hash of 0x80000005 becomes 5.
        int id = key.hashCode() & 0x7fffffff;
        return id == 0 ? 1 : id;
    }

    private String dirOf(String savePath) {
        return TextUtils.isEmpty(savePath) ? defaultDir : savePath;
    }

    private static String nameOf(String url, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        List<String> segments = parsed == null ? null : parsed.pathSegments();
        String last = segments == null || segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return TextUtils.isEmpty(last) ? "download_" + (url == null ? 0 : url.hashCode() & 0x7fffffff) : last;
    }

    void start(int id) {
        // A group has no running state of its own; starting it starts each child that has not
        // already succeeded.
        Group group = groups.get(id);
        if (group != null) {
            for (Task child : group.children) {
                if (child.status != SUCCESS) {
                    start(child.id);
                }
            }
            return;
        }
        Task task = tasks.get(id);
        if (task == null) {
            return;
        }
        // Same lock as stop and finish, so this check-and-set cannot interleave with them.
        synchronized (task) {
            if (task.running) {
                return;
            }
            task.running = true;
            // Clears an earlier pause request so that the new run is not stopped at once.
            task.stopAs = 0;
            task.waitingWifi = false;
        }
        // Posted, so that the caller registers its listener (keyed by the returned id) before the
        // first event.
        mainHandler.post(() -> DownloadNetworkManager.getIoExecutor().execute(() -> run(task)));
    }

    void pause(int id) {
        stop(id, PAUSE, false);
    }

    void cancel(int id, boolean deleteFile) {
        stop(id, CANCEL, deleteFile);
    }

    private void stop(int id, int as, boolean deleteFile) {
        Group group = groups.get(id);
        if (group != null) {
            // Cancel drops the group before stopping its children; pause keeps it so that a later
            // start with the group id still finds it.
            if (as == CANCEL) {
                groups.remove(id);
            }
            for (Task child : group.children) {
                stop(child.id, as, deleteFile);
            }
            return;
        }
        Task task = tasks.get(id);
        if (task == null) {
            return;
        }
        boolean wasRunning;
        synchronized (task) {
            // Only flags change here; a running task stops on its own thread the next time it
            // checks stopAs.
            task.stopAs = as;
            task.deleteOnCancel = deleteFile;
            task.waitingWifi = false;
            wasRunning = task.running;
        }
        // Read into a local because the attempt's finally block may clear the field at any moment.
        OKHttpDownloadConnection connection = task.connection;
        if (connection != null) {
            connection.cancel();
        }
        // An idle task has no thread to finish it, so a cancel completes here; pausing an idle
        // task reports nothing.
        if (!wasRunning && as == CANCEL) {
            finishStopped(task);
        }
    }

    boolean isDownloading(int id) {
        Task task = tasks.get(id);
        return task != null && task.running;
    }

    private void run(Task task) {
        // A stop that arrives between start and this run ends the task without any network work.
        if (task.stopAs != 0) {
            finishStopped(task);
            return;
        }
        task.errCode = 0;
        task.errMsg = "";
        task.speed = 0;
        report(task, PREPARE);
        ensureClient();
        // Without wifi the task is marked waiting and reported as paused, and running is cleared
        // so that a later start can launch it.
        if (task.onlyWifi && networkType != NetworkUtils.NETWORK_WIFI) {
            log(Log.INFO, "task " + task.id + " waits for wifi");
            synchronized (task) {
                task.waitingWifi = true;
                task.running = false;
            }
            report(task, PAUSE);
            return;
        }
        String md5 = task.config.optString("md5");
        // An existing final file counts as done unless over_write is set or a given md5 does not
        // match it.
        if (task.file.exists() && !task.config.optBoolean("over_write")
                && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(task.file)))) {
            task.curBytes = task.totalBytes = task.file.length();
            finish(task, SUCCESS);
            return;
        }
        long started = System.currentTimeMillis();
        int result = FAILED;
        for (String url : attemptUrls(task)) {
            result = attempt(task, url, md5);
            // Only FAILED moves on; each new attempt resumes from whatever the part file already
            // holds.
            if (result != FAILED) {
                break;
            }
            log(Log.WARN, "task " + task.id + " attempt on " + url + " failed: " + task.errMsg);
        }
        // A stop that came during the last attempt takes precedence over that attempt's result.
        if (result == STOPPED || task.stopAs != 0) {
            finishStopped(task);
            return;
        }
        // The result event is sent only for runs that end in success or failure, never for paused
        // or canceled ones.
        reportResult(task, result == OK, System.currentTimeMillis() - started);
        finish(task, result == OK ? SUCCESS : FAIL);
    }

    private List<String> attemptUrls(Task task) {
        List<String> urls = new ArrayList<>();
        // retry_count 2 gives three entries for the main url; a negative count still gives one.
        for (int i = 0; i <= Math.max(0, task.config.optInt("retry_count")); i++) {
            urls.add(task.url);
        }
        JSONArray hosts = task.config.optJSONArray("backup_hosts");
        HttpUrl parsed = HttpUrl.parse(task.url);
        if (hosts == null || parsed == null) {
            return urls;
        }
        int tries = Math.max(1, task.config.optInt("backup_host_retry_count", 1));
        for (int h = 0; h < hosts.length(); h++) {
            HttpUrl backup = HttpUrl.parse(parsed.scheme() + "://" + hosts.optString(h).replaceFirst("^[a-z]+://", "") + "/");
            // A host that does not form a valid url is skipped.
            if (backup == null) {
                continue;
            }
            String url = parsed.newBuilder().host(backup.host()).port(backup.port()).build().toString();
            for (int i = 0; i < tries; i++) {
                urls.add(url);
            }
        }
        return urls;
    }

    private int attempt(Task task, String url, String md5) {
        long base = task.config.optLong("start_offset");
        long end = task.config.optLong("end_offset");
        long have = task.part.exists() ? task.part.length() : 0;
        // A part longer than the byte window allows cannot belong to it and is discarded; for
        // example, start 0, end 99 and a 150-byte part restart from 0.
        if (end > 0 && base + have > end + 1) {
            task.part.delete();
            have = 0;
        }
        // A new connection for each attempt, published on the task so that stop can cancel it.
        OKHttpDownloadConnection connection = front.createConnection(task.id);
        task.connection = connection;
        try {
            // Checked after the connection is published, so a stop that came too early to cancel
            // it is still seen.
            if (task.stopAs != 0) {
                return STOPPED;
            }
            int code = connection.open(url, headersOf(task), base + have, end);
            // 416 counts as complete only when a part exists; without one it falls through to the
            // status check below and fails.
            if (code == 416 && have > 0) {
                // Nothing left past the part: it already holds the whole file.
                task.curBytes = have;
                return complete(task, md5);
            }
            // A 200 reply to a ranged request carries the whole file: with no start_offset the
            // part is rewritten from 0, and with one the reply cannot be used.
            if (code == 200 && base + have > 0) {
                if (base > 0) {
                    return fail(task, code, "server ignored the range");
                }
                have = 0;
            } else if (code != 200 && code != 206) {
                return fail(task, code, "http status " + code);
            }
            long length = connection.getContentLength();
            long expected = task.config.optLong("expect_file_length");
            // With a known length, the total is the part plus the remaining body, so a 300-byte
            // part and a 700-byte body give 1000; an unknown length (-1) falls back to
            // expect_file_length.
            task.totalBytes = length >= 0 ? have + length : expected;
            task.curBytes = have;
            // START is reported only by the first attempt that gets this far; later attempts leave
            // the status as it is.
            if (task.status == PREPARE) {
                report(task, START);
            }
            File dir = task.part.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return fail(task, ERR_FILE, "cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.part, have > 0)) {
                copy(task, in, out);
            }
            if (task.stopAs != 0) {
                return STOPPED;
            }
            // With a known length, a short body fails and the next attempt resumes from the part;
            // without one, end of stream counts as complete.
            if (length >= 0 && task.curBytes < task.totalBytes) {
                return fail(task, ERR_NETWORK, "body ended early");
            }
            return complete(task, md5);
        } catch (IOException e) {
            return task.stopAs != 0 ? STOPPED : fail(task, ERR_NETWORK, e.toString());
        } finally {
            connection.close();
            task.connection = null;
        }
    }

    /** Checks the finished part against the md5 and renames it to the file. */
    private int complete(Task task, String md5) {
        // The total becomes the bytes actually held, so an unknown length or an expect_file_length
        // guess ends up exact.
        task.totalBytes = task.curBytes;
        report(task, PROGRESS);
        // A mismatching part is deleted so that the next attempt starts over instead of resuming
        // from bad data.
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(task.part))) {
            task.part.delete();
            return fail(task, ERR_MD5, "md5 mismatch");
        }
        // Any old file is removed before the rename; if either step fails, the result is a file
        // error.
        if (task.file.exists() && !task.file.delete() || !task.part.renameTo(task.file)) {
            return fail(task, ERR_FILE, "cannot write " + task.file);
        }
        return OK;
    }

    private void copy(Task task, InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        long began = System.currentTimeMillis();
        long lastReport = began;
        long lastBytes = task.curBytes;
        long got = 0;
        while (task.stopAs == 0) {
            // A task's own positive limit wins over the global one, and throttle_only_foreground
            // lifts either limit while the app is in the background.
            int limit = task.throttle > 0 ? task.throttle : globalThrottle;
            if (task.config.optBoolean("throttle_only_foreground") && !foreground) {
                limit = 0;
            }
            // Each read asks for about a tenth of a second's allowance, kept between 512 bytes and
            // the buffer size; for example, 100000 B/s gives 10000-byte reads.
            int size = limit > 0 ? Math.min(buffer.length, Math.max(512, limit / 10)) : buffer.length;
            int n = in.read(buffer, 0, size);
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            task.curBytes += n;
            got += n;
            long now = System.currentTimeMillis();
            if (limit > 0) {
                // Sleeps until the average rate since the loop began is back at the limit; for
                // example, 200000 bytes at 100000 B/s after 1500 ms waits 500 ms.
                long wait = got * 1000 / limit - (now - began);
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        // An interrupt becomes an IOException, which attempt treats as a network
                        // failure unless a stop was requested.
                        throw new IOException(e);
                    }
                    now = System.currentTimeMillis();
                }
            }
            // Progress goes out at most every 100 ms, with speed in bytes per second over that
            // span; for example, 51200 bytes in 200 ms gives 256000.
            if (now - lastReport >= 100) {
                task.speed = (int) ((task.curBytes - lastBytes) * 1000 / (now - lastReport));
                lastReport = now;
                lastBytes = task.curBytes;
                report(task, PROGRESS);
            }
        }
    }

    private static JSONObject headersOf(Task task) {
        try {
            String headers = task.config.optString("headers");
            // headers must be a JSON object written as a string; missing or unparsable headers
            // pass null.
            return TextUtils.isEmpty(headers) ? null : new JSONObject(headers);
        } catch (Throwable e) {
            return null;
        }
    }

    private static int fail(Task task, int code, String message) {
        task.errCode = code;
        task.errMsg = message;
        return FAILED;
    }

    public static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int n;
            // Any error, including a missing file, yields an empty string, which never equals a
            // non-empty md5.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the shared HTTP client with the settings' timeouts before the first request (of this
     * engine or the resource-pack engine's); once it is built this does nothing.
     */
    public static void ensureClient() {
        // Timeouts default to 15000 ms for connect and 30000 ms for read when the settings lack
        // them.
        if (DownloadNetworkManager.getHttpClient() == null) {
            DownloaderImpl.getInstance().applyThrottle(DownloadSetting.getInstance().optInt("connect_timeout", 15000),
                    DownloadSetting.getInstance().optInt("read_timeout", 30000));
        }
    }

    private void finish(Task task, int status) {
        synchronized (task) {
            task.running = false;
        }
        report(task, status);
    }

    private void finishStopped(Task task) {
        synchronized (task) {
            task.running = false;
        }
        // A canceled task leaves the map and, with deleteOnCancel, loses both the part and any
        // final file; a paused task keeps its part for resuming.
        if (task.stopAs == CANCEL) {
            if (task.deleteOnCancel) {
                task.part.delete();
                task.file.delete();
            }
            tasks.remove(task.id);
            report(task, CANCEL);
        } else {
            report(task, PAUSE);
        }
    }

    private void report(Task task, int status) {
        // The status is recorded before anyone is notified, so queries and the group computation
        // see it.
        task.status = status;
        front.notifyDownloadStatusFromNative(task.id, status, task.curBytes, task.speed, task.totalBytes);
        Group group = task.group;
        if (group != null) {
            onChildChanged(group, status);
        }
    }

    private void reportResult(Task task, boolean success, long durationMs) {
        try {
            JSONObject event = new JSONObject();
            event.put("url", task.url);
            event.put("success", success ? 1 : 0);
            event.put("err_code", task.errCode);
            event.put("err_msg", task.errMsg);
            event.put("bytes", task.curBytes);
            event.put("duration", durationMs);
            event.put("device_id", deviceId);
            front.reportEvent("hades_download_result", event.toString());
        } catch (Throwable e) {
            log(Log.WARN, "report: " + e);
        }
    }

    // ---- groups ----

    int downloadMulti(String json, boolean showNotification, String notificationName) {
        int id = createMulti(json, showNotification, notificationName);
        if (id > 0) {
            start(id);
        }
        return id;
    }

    int createMulti(String json, boolean showNotification, String notificationName) {
        try {
            JSONArray array = new JSONArray(json);
            // The group id depends only on the children's ids in order, so the same list always
            // yields the same id.
            int id = getMultiDownloadId(json);
            Group existing = groups.get(id);
            // A group in an active state (positive status) is reused as is; an idle or ended one
            // is rebuilt.
            if (existing != null && existing.status > 0) {
                return id;
            }
            List<Task> children = new ArrayList<>();
            StringBuilder childIds = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                // A running child is the existing task object, which then gets this group attached
                // below.
                Task child = createTask(array.getJSONObject(i));
                children.add(child);
                childIds.append(child.id).append('_');
            }
            Group group = new Group(id, children, showNotification, notificationName);
            for (Task child : children) {
                child.group = group;
            }
            groups.put(id, group);
            // Child ids go out as one string, each followed by an underscore, for example 12_34_.
            front.notifyMultiTaskId(id, childIds.toString());
            return id;
        } catch (Throwable e) {
            log(Log.ERROR, "createMulti: " + e);
            return -1;
        }
    }

    int getMultiDownloadId(String json) {
        try {
            JSONArray array = new JSONArray(json);
            StringBuilder key = new StringBuilder("multi");
            for (int i = 0; i < array.length(); i++) {
                JSONObject config = array.getJSONObject(i);
                key.append('_').append(getDownloadId(null, config.optString("url"),
                        config.optString("save_path"), config.optString("file_name")));
            }
            int id = key.toString().hashCode() & 0x7fffffff;
            return id == 0 ? 1 : id;
        } catch (Throwable e) {
            return -1;
        }
    }

    private void onChildChanged(Group group, int childStatus) {
        int status;
        synchronized (group) {
            // The first prepare moves an idle or ended group to PREPARE, a start moves PREPARE to
            // START, and progress counts only while the group is active.
            if (childStatus == PREPARE && group.status <= 0) {
                status = PREPARE;
            } else if (childStatus == START && group.status == PREPARE) {
                status = START;
            } else if (childStatus == PROGRESS && group.status > 0) {
                status = PROGRESS;
            } else if (childStatus < 0 && group.status > 0) {
                int success = 0, canceled = 0, failed = 0;
                for (Task child : group.children) {
                    if (child.running) {
                        return;
                    }
                    success += child.status == SUCCESS ? 1 : 0;
                    canceled += child.status == CANCEL ? 1 : 0;
                    failed += child.status == FAIL ? 1 : 0;
                }
                int all = group.children.size();
                status = success == all ? SUCCESS : canceled == all ? CANCEL : failed > 0 ? FAIL : PAUSE;
            } else {
                return;
            }
            group.status = status;
        }
        long[] bytes = groupBytes(group);
        // Argument order is id, status, current bytes, speed, total, as in the single-task notify.
        front.notifyMultiDownloadStatusFromNative(group.id, status, bytes[0], (int) bytes[2], bytes[1]);
    }

    private static long[] groupBytes(Group group) {
        long cur = 0, total = 0, speed = 0;
        for (Task child : group.children) {
            cur += child.curBytes;
            // Negative totals count as 0, and only running children add their speed.
            total += Math.max(0, child.totalBytes);
            speed += child.running ? child.speed : 0;
        }
        return new long[]{cur, total, speed};
    }

    // ---- queries ----

    String getDownloadInfoJson(int id) {
        Task task = tasks.get(id);
        return task == null ? null : infoJson(id, task.status, task.speed, task.curBytes, task.totalBytes);
    }

    String getDownloadMultiInfoJson(int id) {
        Group group = groups.get(id);
        if (group == null) {
            return null;
        }
        long[] bytes = groupBytes(group);
        return infoJson(id, group.status, (int) bytes[2], bytes[0], bytes[1]);
    }

    private static String infoJson(int id, int status, int speed, long cur, long total) {
        try {
            return new JSONObject().put("id", id).put("status", status).put("transient_speed", speed)
                    .put("cur_bytes", cur).put("total_bytes", total).toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /** Keys as DownloadInfo's: 1 url, 2 md5, 3 file name, 4 save path, 5 error code, 6 error
     * message, 8 show notification ("1"/"0"), 9 notification name; extra 1 asks about a group. */
    String getProperty(int id, int key, int extra) {
        if (extra == 1) {
            Group group = groups.get(id);
            if (group == null) {
                return "";
            }
            // Groups answer only keys 8 and 9; any other key gives an empty string.
            return key == 8 ? (group.showNotification ? "1" : "0") : key == 9 ? group.notificationName : "";
        }
        Task task = tasks.get(id);
        if (task == null) {
            return "";
        }
        switch (key) {
            case 1:
                return task.url;
            case 2:
                return task.config.optString("md5");
            case 3:
                return task.file.getName();
            case 4:
                return task.file.getParent();
            case 5:
                return String.valueOf(task.errCode);
            case 6:
                return task.errMsg;
            case 8:
                return task.config.optBoolean("show_notification") ? "1" : "0";
            case 9:
                return task.config.optString("notification_name");
            default:
                return "";
        }
    }

    // ---- knobs ----

    void setOnlyWifi(int id, boolean onlyWifi) {
        Group group = groups.get(id);
        List<Task> targets = new ArrayList<>();
        if (group != null) {
            targets.addAll(group.children);
        } else if (tasks.get(id) != null) {
            targets.add(tasks.get(id));
        }
        for (Task task : targets) {
            task.onlyWifi = onlyWifi;
            // Turning the switch off restarts a task waiting for wifi; turning it on while off
            // wifi pauses a running task.
            if (!onlyWifi && task.waitingWifi) {
                start(task.id);
            } else if (onlyWifi && networkType != NetworkUtils.NETWORK_WIFI) {
                waitForWifi(task);
            }
        }
    }

    private void waitForWifi(Task task) {
        // An idle task is left alone; a running one is paused and marked waiting, so a later wifi
        // change restarts it.
        if (task.running) {
            pause(task.id);
            task.waitingWifi = true;
        }
    }

    /** id 0 sets the limit for every task without its own; speed is in bytes per second, 0 = none. */
    void setThrottleNetSpeed(int id, int speed) {
        // The global limit is clamped at 0; per-task values are stored as given, and a
        // non-positive one lets the global limit apply.
        if (id == 0) {
            globalThrottle = Math.max(0, speed);
            return;
        }
        Group group = groups.get(id);
        if (group != null) {
            for (Task child : group.children) {
                child.throttle = speed;
            }
        } else if (tasks.get(id) != null) {
            tasks.get(id).throttle = speed;
        }
    }

    void notifyNetworkChange(char type) {
        networkType = type;
        // Wifi restarts every task waiting for it; any other network pauses running only-wifi
        // tasks.
        for (Task task : tasks.values()) {
            if (type == NetworkUtils.NETWORK_WIFI && task.waitingWifi) {
                start(task.id);
            } else if (type != NetworkUtils.NETWORK_WIFI && task.onlyWifi) {
                waitForWifi(task);
            }
        }
    }

    void notifyAppStatusChange(int status) {
        // Only 1 counts as foreground; every other value is background for
        // throttle_only_foreground.
        foreground = status == 1;
    }

    void updateDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    boolean updateGlobalSetting(String json) {
        return DownloadSetting.getInstance().update(json);
    }

    String optSetting(String key1, String key2, int type) {
        Object value = DownloadSetting.getInstance().opt(key1);
        if (!TextUtils.isEmpty(key2)) {
            // With key2, key1 must name a nested object or the result is empty; missing values
            // give an empty string, never null.
            value = value instanceof JSONObject ? ((JSONObject) value).opt(key2) : null;
        }
        return value == null ? "" : String.valueOf(value);
    }

    void setLogPriority(int priority) {
        logPriority = priority;
    }

    private void log(int priority, String message) {
        // Prints only at or above the level set by setLogPriority, which starts at INFO.
        if (priority >= logPriority) {
            Log.println(priority, TAG, message);
        }
    }
}
