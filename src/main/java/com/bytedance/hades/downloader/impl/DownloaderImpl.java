/*
 * Routes app download requests to a DownloadEngine and carries the engine's status reports back to
 * listeners and system notifications. init builds one process-wide instance, whose constructor
 * gathers app and device details, hands them to the engine, and registers receivers for
 * connectivity, foreground/background changes and a late device id. Public download and create
 * calls turn configs into JSON, get an id from the engine, and file the config's listeners under
 * that id in DownloadRegistry. The engine's notify callbacks update cached info objects, find a
 * listener (falling back from a child task to its parent multi task), build notification state and
 * post the callback to the main thread. getInstance throws until init has run.
 */
package com.bytedance.hades.downloader.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.api.DownloaderDepend;
import com.bytedance.hades.downloader.api.data.DownloadConfig;
import com.bytedance.hades.downloader.api.data.DownloadInfo;
import com.bytedance.hades.downloader.api.data.DownloadMultiConfig;
import com.bytedance.hades.downloader.api.data.DownloadMultiInfo;
import com.bytedance.hades.downloader.api.listener.IDownloadListener;
import com.bytedance.hades.downloader.api.listener.IDownloadMultiListener;
import com.bytedance.hades.downloader.impl.network.NetworkStatusReceiver;
import com.bytedance.hades.downloader.impl.network.NetworkUtils;
import com.bytedance.hades.downloader.impl.notification.NotificationHelper;
import com.bytedance.hades.downloader.impl.notification.NotificationInfo;
import com.bytedance.hades.downloader.impl.notification.NotificationListener;
import com.bytedance.hades.downloader.impl.okhttp.OKHttpDownloadConnection;
import com.bytedance.hades.downloader.impl.ttnet.HadesTTNetBootstrap;
import com.bytedance.hades.downloader.impl.util.AppStatusMonitor;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java front for the download engine (DownloadEngine). Public calls turn configs into JSON for
 * the engine, and the engine reports status back through the callbacks below, which hand listener
 * work to the main thread.
 */
@SuppressWarnings("unused")
public class DownloaderImpl extends Downloader {

    public static final String LOG_TAG = "Hades-J";

    /**
     * volatile lets the unlocked null checks in init, getInstance and isInitialized see an
     * instance that another thread has fully built and published.
     */
    private static volatile DownloaderImpl instance;

    //global app context
    private final Context appContext;
    /**
     * Kept for later reads of the server region and app id, and for forwarding events through
     * reportEvent.
     */
    private final DownloaderDepend depend;
    /**
     * The engine is handed this instance so it can call the notify methods below. Field
     * initializers run before the constructor body, so the engine already exists when
     * initGlobalConfig calls globalInit.
     */
    private final DownloadEngine engine = new DownloadEngine(this);

    /**
     * Only the first call with a non-null depend builds the instance. Later calls are ignored,
     * even with a different depend. A null depend throws before the instance is checked.
     */
    public static void init(DownloaderDepend depend) {
        if (depend == null) {
            throw new NullPointerException();
        }
        if (instance == null) {
            synchronized (DownloaderImpl.class) {
                if (instance == null) {
                    instance = new DownloaderImpl(depend);
                }
            }
        }
    }

    /**
     * The second check runs under the class lock, so a caller that races an init running on
     * another thread waits for it to finish instead of failing early. It throws only when no init
     * has completed.
     */
    public static DownloaderImpl getInstance() {
        if (instance == null) {
            synchronized (DownloaderImpl.class) {
                if (instance == null) {
                    throw new IllegalStateException("init not called!");
                }
            }
        }
        return instance;
    }

    /**
     * The fast path skips the lock. The locked re-read waits out an init in progress before it
     * answers.
     */
    public static boolean isInitialized() {
        if (instance != null) {
            return true;
        }
        synchronized (DownloaderImpl.class) {
            return instance != null;
        }
    }

    // Nothing in Java calls this private method; the game calls it by name. Every JSON key is
    // optional: missing strings become "" and a missing serverRegion becomes 0. Malformed JSON only
    // prints the stack trace, and init is then not called.
    private static void unityInitInstance(Context context, String arg) {
        try {
            JSONObject args = new JSONObject(arg);
            String appId = args.optString("appId", "");
            String appChannel = args.optString("appChannel", "");
            String deviceId = args.optString("deviceId", "");
            int serverRegion = args.optInt("serverRegion", 0);
            String downloadSetting = args.optString("downloadSetting", "");
            // The anonymous depend captures the parsed values, so its getters always return what
            // was in the JSON, and the constructor takes the application context from the context
            // passed in here.
            DownloaderDepend depend = new DownloaderDepend() {
                @Override
                public Context getContext() {
                    return context;
                }

                @Override
                public String getAppId() {
                    return appId;
                }

                @Override
                public String getAppChannel() {
                    return appChannel;
                }

                @Override
                public String getDeviceId() {
                    return deviceId;
                }

                @Override
                public int getServerRegion() {
                    return serverRegion;
                }

                @Override
                public String getDownloadSetting() {
                    return downloadSetting;
                }
            };
            // When an instance already exists, this depend is dropped and the earlier settings
            // stay in force.
            init(depend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once, from init while the class lock is held. It keeps the application context rather
     * than the caller's, so the singleton does not hold a short-lived context such as an Activity.
     * The network manager and the HTTP bootstrap get that context before initGlobalConfig starts
     * the engine.
     */
    private DownloaderImpl(DownloaderDepend depend) {
        this.depend = depend;
        this.appContext = depend.getContext().getApplicationContext();

        DownloadNetworkManager.setAppContext(appContext);
        HadesTTNetBootstrap.init(appContext, this.depend);

        initGlobalConfig(appContext, depend.getAppId(), depend.getAppChannel(),
                depend.getDeviceId(), depend.getDownloadSetting(),
                depend.getServerRegion());
    }

    private void initGlobalConfig(Context context, String appId, String appChannel, String deviceId,
                                  String downloadSetting, int serverRegion) {
        String packageName = context.getPackageName();
        String appVersionCode;
        try {
            // Any failure while reading package info leaves the version code as "" rather than
            // aborting init.
            appVersionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            appVersionCode = "";
        }
        File externalFilesDir = null;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable, and it is
            // also guarded against throwing.
            externalFilesDir = context.getExternalFilesDir("download");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The fallback builds the same path by hand. For example, storage root
        // "/storage/emulated/0" and package "com.example.app" give
        // "/storage/emulated/0/Android/data/com.example.app/files/download".
        final String downloadExternalDir = externalFilesDir != null ?
                externalFilesDir.getPath() : Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Android/data/" + appContext.getPackageName() + "/files/download";

        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        int osApi = Build.VERSION.SDK_INT;

        // An empty device id from the caller is replaced by the one stored in preferences, if any.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getStoredDeviceId();
        }

        globalInit(appId, context.getPackageName(), appVersionCode, appChannel,
                deviceId, context.getFilesDir().getPath(),
                downloadExternalDir, downloadSetting, serverRegion, deviceBrand, deviceModel, osApi);

        // This checks the possibly replaced id. The listener is registered only when both the
        // caller's id and the stored id are empty, and the engine then starts with "".
        if (TextUtils.isEmpty(deviceId)) {
            registerDeviceIdListener(context);
        }

        registerNetworkReceiver(context);
        registerAppStatusCallback(context);
    }

    /**
     * Reads key "device_id" from the private preferences file "applog_stats". It returns "" when
     * the key is absent.
     */
    private String getStoredDeviceId() {
        SharedPreferences sp = appContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
        return sp.getString("device_id", "");
    }

    /**
     * After registering, it checks preferences once right away, so an id written before
     * registration is still picked up without waiting for a broadcast.
     */
    private void registerDeviceIdListener(Context context) {
        IntentFilter intentFilter = new IntentFilter("GSDK_deviceInfo_update_notification");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(LOG_TAG, "receive device id broadcast");
                onDeviceIdReceived(context, this);
            }
        };
        localBroadcastManager.registerReceiver(receiver, intentFilter);
        onDeviceIdReceived(context, receiver);
    }

    /**
     * An empty stored id leaves the receiver registered to try again on the next broadcast. A
     * non-empty id goes to the engine, and the receiver is then removed, so the update reaches the
     * engine once per registration.
     */
    private void onDeviceIdReceived(Context context, BroadcastReceiver receiver) {
        String deviceId = getStoredDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            updateDeviceId(deviceId);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(receiver);
        }
    }

    private void registerNetworkReceiver(Context context) {
        // Listens for the system connectivity-change broadcast on the context passed in, which is
        // the application context.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();
        context.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Each transition refreshes notifications first and then tells the engine 1 for foreground or
     * 0 for background.
     */
    private void registerAppStatusCallback(Context context) {
        AppStatusMonitor.getInstance().register(context);
        AppStatusMonitor.getInstance().addListener(new AppStatusMonitor.AppStatusListener() {
            @Override
            public void onForeground() {
                NotificationHelper.getInstance().refresh();
                notifyAppStatusChange(1);
            }

            @Override
            public void onBackground() {
                NotificationHelper.getInstance().refresh();
                notifyAppStatusChange(0);
            }
        });
    }

    @Override
    public int download(DownloadConfig config) {
        if (config == null) {
            return -1;
        }
        int id = download(config.toJsonStr());
        if (config.getDownloadListener() != null) {
            DownloadRegistry.downloadListeners.put(id, config.getDownloadListener());
        }
        return id;
    }

    @Override
    public int downloadMulti(DownloadMultiConfig config) {
        if (config == null) {
            return -1;
        }

        List<DownloadConfig> downloadConfigs = config.getConfigList();
        if (downloadConfigs.isEmpty()) {
            return -1;
        }

        try {
            JSONArray configArray = new JSONArray();
            for (int i = 0; i < downloadConfigs.size(); i++) {
                DownloadConfig downloadConfig = downloadConfigs.get(i);
                configArray.put(downloadConfig.toJson());
            }

            int multiDownloadId = downloadMulti(configArray.toString(),
                    config.isShowNotification(), config.getNotificationName());

            IDownloadListener downloadListener = config.getDownloadListener();
            if (downloadListener != null) {
                // The single-task listener and the multi listener are both keyed by the multi id.
                // Child tasks without their own listener reach this listener through the fallback
                // in dispatchDownloadStatus.
                DownloadRegistry.downloadListeners.put(multiDownloadId, downloadListener);
            }

            IDownloadMultiListener multiDownloadListener = config.getDownloadMultiListener();
            if (multiDownloadListener != null) {
                DownloadRegistry.multiDownloadListeners.put(multiDownloadId, multiDownloadListener);
            }

            return multiDownloadId;
        } catch (Throwable throwable) {
            // Any exception from toJson or the engine is printed, and -1 is returned. No listener
            // is registered in that case.
            throwable.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getMultiDownloadId(DownloadMultiConfig downloadMultiConfig) {
        List<DownloadConfig> configs = downloadMultiConfig.getConfigList();
        if (configs.isEmpty()) {
            return -1;
        }
        try {
            JSONArray configArray = new JSONArray();
            for (int i = 0; i < configs.size(); i++) {
                DownloadConfig downloadConfig = configs.get(i);
                configArray.put(downloadConfig.toJson());
            }
            return getMultiDownloadId(configArray.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    @Override
    public int create(DownloadConfig config) {
        if (config == null) {
            return -1;
        }
        int id = create(config.toJsonStr());
        IDownloadListener downloadListener = config.getDownloadListener();
        if (downloadListener != null) {
            DownloadRegistry.downloadListeners.put(id, downloadListener);
        }
        return id;
    }

    @Override
    public int create(DownloadMultiConfig config) {
        if (config == null) {
            return -1;
        }

        List<DownloadConfig> downloadConfigs = config.getConfigList();
        if (downloadConfigs.isEmpty()) {
            return -1;
        }

        try {
            JSONArray configArray = new JSONArray();
            for (int i = 0; i < downloadConfigs.size(); i++) {
                DownloadConfig downloadConfig = downloadConfigs.get(i);
                configArray.put(downloadConfig.toJson());
            }

            int multiDownloadId = createMulti(configArray.toString(),
                    config.isShowNotification(), config.getNotificationName());

            IDownloadListener downloadListener = config.getDownloadListener();
            if (downloadListener != null) {
                DownloadRegistry.downloadListeners.put(multiDownloadId, downloadListener);
            }

            IDownloadMultiListener multiDownloadListener = config.getDownloadMultiListener();
            if (multiDownloadListener != null) {
                DownloadRegistry.multiDownloadListeners.put(multiDownloadId, multiDownloadListener);
            }

            return multiDownloadId;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return -1;
    }

    @Override
    public void registerDownloadListener(int id, IDownloadListener listener) {
        DownloadRegistry.downloadListeners.put(id, listener);
    }

    @Override
    public void unRegisterDownloadListener(int id) {
        DownloadRegistry.downloadListeners.remove(id);
    }

    @Override
    public void registerDownloadMultiListener(int id, IDownloadMultiListener multiListener) {
        DownloadRegistry.multiDownloadListeners.put(id, multiListener);
    }

    @Override
    public void unRegisterDownloadMultiListener(int id) {
        DownloadRegistry.multiDownloadListeners.remove(id);
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {
        return DownloadInfo.fromJson(getDownloadInfoJson(id));
    }

    @Override
    public DownloadMultiInfo getDownloadMultiInfo(int id) {
        return DownloadMultiInfo.fromJson(getDownloadMultiInfoJson(id));
    }

    @Override
    public void setThrottleNetSpeed(int id, int speed) {
        setThrottleNetSpeed(id, speed, 0, false);
    }

    char getNetworkType() {
        return NetworkUtils.getNetworkType(appContext);
    }

    /**
     * extra must be the text of a JSON object. A parse failure, or any exception thrown by depend,
     * is printed, and the event is dropped.
     */
    void reportEvent(String label, String extra) {
        try {
            JSONObject extraJson = new JSONObject(extra);
            depend.reportEvent(label, extraJson);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // The engine reports every status change here. It stores the reported speed and byte counts on
    // the per-id DownloadInfo before dispatching.
    void notifyDownloadStatusFromNative(int id, int status, long curBytes,
                                                int speed, long totalBytes) {
        // The cached info object is reused across reports for the same id. The listener receives
        // this same instance on the main thread, and later reports keep writing to it.
        DownloadInfo downloadInfo = getOrCreateDownloadInfo(id, status);
        downloadInfo.setTransientSpeed(speed);
        downloadInfo.setCurBytes(curBytes);
        downloadInfo.setTotalBytes(totalBytes);
        dispatchDownloadStatus(id, status, downloadInfo);
    }

    /**
     * The listener is looked up by the task's own id first. Only when none is found is the task's
     * parent id consulted. For example, child 7 under parent 3 with no listener of its own uses
     * 3's listener, and parentId 3 is carried along so CANCEL can prune 7 from 3's child set.
     */
    private void dispatchDownloadStatus(int id, int status, DownloadInfo downloadInfo) {
        IDownloadListener downloadListener = DownloadRegistry.downloadListeners.get(id);
        Integer parentId = null;
        if (downloadListener == null) {
            parentId = DownloadRegistry.taskParentIds.get(id);
            if (parentId != null) {
                downloadListener = DownloadRegistry.downloadListeners.get(parentId);
            }
        }

        // A notification is shown only when the info is present, notifications are enabled for the
        // app, and the task itself asked for one.
        final boolean showNotification = downloadInfo != null
                && NotificationHelper.getInstance().isNotificationEnabled(appContext)
                && downloadInfo.isShowNotification();

        // With neither a listener nor a notification, the report stops here and nothing is posted,
        // so PREPARE does not start the network service in that case.
        if (downloadListener == null && !showNotification) {
            return;
        }

        NotificationListener notificationListener = null;
        NotificationInfo notificationInfo = null;

        if (showNotification) {
            // Notification state and the NotificationListener are created once per id and reused
            // afterwards, so each id keeps one notification object across reports.
            notificationInfo = updateNotificationInfo(id, downloadInfo);
            notificationListener = DownloadRegistry.notificationListeners.get(id);
            if (notificationListener == null) {
                notificationListener = new NotificationListener(appContext, id);
                DownloadRegistry.notificationListeners.put(id, notificationListener);
            }
        }

        final IDownloadListener finalDownloadListener = downloadListener;
        final NotificationListener finalNotificationListener = notificationListener;
        final NotificationInfo finalNotificationInfo = notificationInfo;
        final Integer finalParentId = parentId;
        // The work is posted to the main looper, so callbacks run on the main thread in the order
        // the reports arrived, and the engine's calling thread does not wait for them.
        DownloadRegistry.mainHandler.post(() ->
                dispatchDownloadEvent(status, finalDownloadListener, downloadInfo,
                        finalNotificationListener, finalNotificationInfo, id, finalParentId));
    }

    private void dispatchDownloadEvent(int status, IDownloadListener downloadListener,
                                       DownloadInfo downloadInfo,
                                       NotificationListener notificationListener,
                                       NotificationInfo notificationInfo,
                                       int id, Integer parentId) {
        // The cases match the DownloadStatus values. Any other status value does nothing.
        switch (status) {
            case DownloadStatus.PREPARE:
                if (downloadListener != null) {
                    downloadListener.OnPrepare(downloadInfo);
                }
                // The network service is started on PREPARE even when only a notification, and no
                // listener, is attached.
                DownloadNetworkManager.getServiceHandler().startService(appContext);
                break;
            case DownloadStatus.START:
                if (downloadListener != null) {
                    downloadListener.OnStart(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnStart(notificationInfo);
                }
                break;
            case DownloadStatus.PROGRESS:
                if (downloadListener != null) {
                    downloadListener.OnProgress(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnProgress(notificationInfo);
                }
                break;
            case DownloadStatus.CANCEL:
                // parentId is set only when the parent's listener was used. For example, parent 3
                // with children {7, 8}: cancelling 7 leaves {8}, and cancelling 8 empties the set
                // and removes 3's listener. The empty set itself stays in multiTaskIds.
                if (parentId != null) {
                    Set<Integer> taskIds = DownloadRegistry.multiTaskIds.get(parentId);
                    if (taskIds != null) {
                        taskIds.remove(id);
                        if (taskIds.isEmpty()) {
                            DownloadRegistry.downloadListeners.remove(parentId);
                        }
                    }
                }
                // The id's own listener is removed before the callback, but the instance captured
                // for this event still receives OnCancel.
                DownloadRegistry.downloadListeners.remove(id);
                if (downloadListener != null) {
                    downloadListener.OnCancel(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnCancel(notificationInfo);
                }
                // Dropping the cached objects means any later report for this id starts from a new
                // DownloadInfo and new notification state.
                DownloadRegistry.downloadInfos.remove(id);
                DownloadRegistry.notificationInfos.remove(id);
                break;
            case DownloadStatus.FAIL:
                if (downloadListener != null) {
                    downloadListener.OnFail(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnFail(notificationInfo);
                }
                break;
            case DownloadStatus.SUCCESS:
                if (downloadListener != null) {
                    downloadListener.OnSuccess(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnSuccess(notificationInfo);
                }
                // SUCCESS clears the cached info and notification state but keeps the listener
                // registered. FAIL and PAUSE keep all three.
                DownloadRegistry.downloadInfos.remove(id);
                DownloadRegistry.notificationInfos.remove(id);
                break;
            case DownloadStatus.PAUSE:
                if (downloadListener != null) {
                    downloadListener.OnPause(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnPause(notificationInfo);
                }
                break;
        }
    }

    /**
     * The file name, bizType 0 and notification name are fixed on the first report for an id.
     * Later reports refresh only the status and the byte counts.
     */
    private NotificationInfo updateNotificationInfo(int id, DownloadInfo downloadInfo) {
        NotificationInfo notificationInfo = DownloadRegistry.notificationInfos.get(id);
        if (notificationInfo == null) {
            notificationInfo = new NotificationInfo();
            notificationInfo.fileName = downloadInfo.getFileName();
            notificationInfo.bizType = 0;
            notificationInfo.notificationName = downloadInfo.getNotificationName();
            DownloadRegistry.notificationInfos.put(id, notificationInfo);
        }
        notificationInfo.status = downloadInfo.getStatus();
        notificationInfo.curBytes = downloadInfo.getCurBytes();
        notificationInfo.totalBytes = downloadInfo.getTotalBytes();
        return notificationInfo;
    }

    /**
     * Returns the device-wide received byte count that TrafficStats reports. Any throwable gives 0
     * instead.
     */
    long getTotalRxBytes() {
        try {
            return TrafficStats.getTotalRxBytes();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return 0L;
    }

    void notifyMultiDownloadStatusFromNative(int id, int status, long curBytes, int speed,
                                                     long totalBytes) {
        DownloadMultiInfo downloadInfo = getOrCreateMultiDownloadInfo(id, status);
        downloadInfo.setTransientSpeed(speed);
        downloadInfo.setCurBytes(curBytes);
        downloadInfo.setTotalBytes(totalBytes);
        dispatchMultiDownloadStatus(id, status, downloadInfo);
    }

    /**
     * Unlike the single-task path, there is no parent fallback here: only a listener registered
     * under the multi id itself is used.
     */
    private void dispatchMultiDownloadStatus(int id, int status,
                                             DownloadMultiInfo downloadInfo) {
        IDownloadMultiListener multiDownloadListener = DownloadRegistry.multiDownloadListeners.get(id);
        boolean showNotification = downloadInfo != null
                && NotificationHelper.getInstance().isNotificationEnabled(appContext)
                && downloadInfo.isShowNotification();

        if (multiDownloadListener == null && !showNotification) {
            return;
        }

        NotificationInfo notificationInfo = null;
        NotificationListener notificationListener = null;
        if (showNotification) {
            notificationInfo = updateMultiNotificationInfo(id, downloadInfo);
            notificationListener = DownloadRegistry.notificationListeners.get(id);
            if (notificationListener == null) {
                notificationListener = new NotificationListener(appContext, id);
                DownloadRegistry.notificationListeners.put(id, notificationListener);
            }
        }

        final IDownloadMultiListener finalMultiDownloadListener = multiDownloadListener;
        final NotificationInfo finalNotificationInfo = notificationInfo;
        final NotificationListener finalNotificationListener = notificationListener;
        DownloadRegistry.mainHandler.post(() -> dispatchMultiDownloadEvent(status, finalMultiDownloadListener,
                downloadInfo, finalNotificationListener, finalNotificationInfo, id));
    }

    private void dispatchMultiDownloadEvent(int status,
                                            IDownloadMultiListener multiDownloadListener,
                                            DownloadMultiInfo downloadInfo,
                                            NotificationListener notificationListener,
                                            NotificationInfo notificationInfo,
                                            int id) {
        switch (status) {
            // PREPARE reaches no multi listener. It only starts the network service.
            case DownloadStatus.PREPARE:
                DownloadNetworkManager.getServiceHandler().startService(appContext);
                break;
            case DownloadStatus.START:
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiStart(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnStart(notificationInfo);
                }
                break;
            case DownloadStatus.PROGRESS:
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiProgress(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnProgress(notificationInfo);
                }
                break;
            case DownloadStatus.CANCEL:
                // downloadInfo's id was set from this same id in getOrCreateMultiDownloadInfo, so
                // this removes the multi listener for this task.
                if (downloadInfo != null) {
                    DownloadRegistry.multiDownloadListeners.remove(downloadInfo.getId());
                }
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiCancel(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnCancel(notificationInfo);
                }
                DownloadRegistry.multiDownloadInfos.remove(id);
                DownloadRegistry.notificationInfos.remove(id);
                break;
            case DownloadStatus.FAIL:
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiFail(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnFail(notificationInfo);
                }
                break;
            case DownloadStatus.SUCCESS:
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiSuccess(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnSuccess(notificationInfo);
                }
                DownloadRegistry.multiDownloadInfos.remove(id);
                DownloadRegistry.notificationInfos.remove(id);
                break;
            case DownloadStatus.PAUSE:
                if (multiDownloadListener != null) {
                    multiDownloadListener.OnMultiPause(downloadInfo);
                }
                if (notificationListener != null) {
                    notificationListener.OnPause(notificationInfo);
                }
                break;
        }
    }

    /**
     * Multi-task notifications use bizType 2 and carry no file name. Like the single-task case,
     * the name is fixed on the first report.
     */
    private NotificationInfo updateMultiNotificationInfo(int id, DownloadMultiInfo downloadInfo) {
        NotificationInfo notificationInfo = DownloadRegistry.notificationInfos.get(id);
        if (notificationInfo == null) {
            notificationInfo = new NotificationInfo();
            notificationInfo.bizType = 2;
            notificationInfo.notificationName = downloadInfo.getNotificationName();
            DownloadRegistry.notificationInfos.put(id, notificationInfo);
        }
        notificationInfo.status = downloadInfo.getStatus();
        notificationInfo.curBytes = downloadInfo.getCurBytes();
        notificationInfo.totalBytes = downloadInfo.getTotalBytes();
        return notificationInfo;
    }

    /**
     * The status is overwritten on every report. After CANCEL or SUCCESS has removed the entry,
     * the next report creates a new object.
     */
    private DownloadInfo getOrCreateDownloadInfo(int id, int status) {
        DownloadInfo downloadInfo = DownloadRegistry.downloadInfos.get(id);
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setId(id);
            downloadInfo.setStatus(status);
            DownloadRegistry.downloadInfos.put(id, downloadInfo);
        } else {
            downloadInfo.setStatus(status);
        }
        return downloadInfo;
    }

    private DownloadMultiInfo getOrCreateMultiDownloadInfo(int id, int status) {
        DownloadMultiInfo downloadInfo = DownloadRegistry.multiDownloadInfos.get(id);
        if (downloadInfo == null) {
            downloadInfo = new DownloadMultiInfo();
            downloadInfo.setId(id);
            downloadInfo.setStatus(status);
            DownloadRegistry.multiDownloadInfos.put(id, downloadInfo);
        } else {
            downloadInfo.setStatus(status);
        }
        return downloadInfo;
    }

    /**
     * childIds is a list of child ids separated by underscores. For example, "5__6" splits into
     * "5", "" and "6"; the empty piece is skipped, giving taskParentIds 5→id and 6→id and the
     * child set {5, 6}.
     */
    void notifyMultiTaskId(int id, String childIds) {
        String[] ids = childIds.split("_");
        Set<Integer> taskIds = new HashSet<>();
        for (int i = 0; i < ids.length; i++) {
            if (!TextUtils.isEmpty(ids[i])) {
                // A piece that is not a whole number throws NumberFormatException back to the
                // engine. Children parsed before it stay mapped to the parent, but no set is
                // stored.
                int childId = Integer.parseInt(ids[i]);
                DownloadRegistry.taskParentIds.put(childId, id);
                taskIds.add(childId);
            }
        }
        // An input with no ids leaves any earlier child set for this id in place. A non-empty
        // result replaces the earlier set, but stale child-to-parent entries are left in
        // taskParentIds.
        if (!taskIds.isEmpty()) {
            DownloadRegistry.multiTaskIds.put(id, taskIds);
        }
    }

    public int getServerRegion() {
        return depend.getServerRegion();
    }

    public String getAppId() {
        return depend.getAppId();
    }

    // The engine asks for one connection per attempt. handle is handed to the connection unchanged.
    OKHttpDownloadConnection createConnection(long handle) {
        return new OKHttpDownloadConnection(handle);
    }

    // The engine calls this once before its first connection, with the connect and read timeouts
    // (ms) that build the HTTP client.
    void applyThrottle(int connectTimeoutMs, int downloadTimeoutMs) {
        DownloadNetworkManager.initHttpClient(connectTimeoutMs, downloadTimeoutMs);
    }

    // The engine's entry points (once native methods, now the Java DownloadEngine)

    @Override
    public int getDownloadId(String setting, String url, String filePath, String fileName) {
        // Most methods from here on pass their arguments to the engine as given and return its
        // result unchanged, so rules on ids and settings are set by DownloadEngine.
        return engine.getDownloadId(setting, url, filePath, fileName);
    }

    @Override
    public void cancel(int id, boolean deleteFile) {
        engine.cancel(id, deleteFile);
    }

    @Override
    public boolean isDownloading(int id) {
        return engine.isDownloading(id);
    }

    @Override
    public void pause(int id) {
        engine.pause(id);
    }

    @Override
    public void start(int id) {
        engine.start(id);
    }

    private int globalInit(String appId, String appPkgName, String appVersionCode, String appChannel,
                           String deviceId, String dataDir, String downloadExternalDir,
                           String downloadSetting, int serverRegion, String deviceBrand, String deviceModel, int osApi) {
        // Of these arguments, the engine receives deviceId, downloadExternalDir and
        // downloadSetting.
        return engine.globalInit(deviceId, downloadExternalDir, downloadSetting);
    }

    public void notifyNetworkChange(char networkType) {
        engine.notifyNetworkChange(networkType);
    }

    public boolean updateGlobalSetting(String downloadSetting) {
        return engine.updateGlobalSetting(downloadSetting);
    }

    public void onEvent(String label, String extra) {
        // Same as reportEvent: extra must be the text of a JSON object, or the event is dropped.
        reportEvent(label, extra);
    }

    /**
     * status is 1 for foreground and 0 for background, as sent from registerAppStatusCallback.
     */
    private void notifyAppStatusChange(int status) {
        engine.notifyAppStatusChange(status);
    }

    private void updateDeviceId(String deviceId) {
        // Called only from onDeviceIdReceived, once a non-empty stored id has been found.
        engine.updateDeviceId(deviceId);
    }

    /**
     * These JSON-string overloads are private, so outside callers go through the config overloads,
     * which also register listeners under the returned id.
     */
    private int download(String jsonConfig) {
        return engine.download(jsonConfig);
    }

    private int downloadMulti(String jsonConfig, boolean showNotification, String notificationName) {
        return engine.downloadMulti(jsonConfig, showNotification, notificationName);
    }

    private int createMulti(String jsonConfig, boolean showNotification, String notificationName) {
        return engine.createMulti(jsonConfig, showNotification, notificationName);
    }

    private int create(String downloadConfig) {
        return engine.create(downloadConfig);
    }

    private int getMultiDownloadId(String configArray) {
        return engine.getMultiDownloadId(configArray);
    }

    private String getDownloadMultiInfoJson(int id) {
        return engine.getDownloadMultiInfoJson(id);
    }

    private String getDownloadInfoJson(int id) {
        return engine.getDownloadInfoJson(id);
    }

    @Override
    public void setOnlyWifi(int downloadId, boolean onlyWifi) {
        engine.setOnlyWifi(downloadId, onlyWifi);
    }

    public String getProperty(int downloadId, int key, int extra) {
        return engine.getProperty(downloadId, key, extra);
    }

    @Override
    public void setThrottleNetSpeed(int downloadId, int throttleNetSpeed, int threadCount, boolean online) {
        // Only downloadId and throttleNetSpeed reach the engine.
        engine.setThrottleNetSpeed(downloadId, throttleNetSpeed);
    }

    public String optSetting(String key1, String key2, int type) {
        return engine.optSetting(key1, key2, type);
    }

    @Override
    public void setLogPriority(int priority) {
        engine.setLogPriority(priority);
    }

    /**
     * Status codes the engine reports. SUCCESS, PAUSE, FAIL and CANCEL are negative; PREPARE,
     * START and PROGRESS are positive. Both dispatch switches match these exact values.
     */
    public interface DownloadStatus {
        int PREPARE = 1;
        int START = 2;
        int SUCCESS = -3;
        int PROGRESS = 4;
        int PAUSE = -2;
        int FAIL = -1;
        int CANCEL = -4;
    }

    /**
     * Static state shared by every dispatch path. Engine-thread reports write the info caches and
     * parent links, while main-thread callbacks read and remove entries, hence the concurrent
     * maps. Single ids, multi ids and child ids all share one key space in the notification maps.
     */
    private static class DownloadRegistry {
        private static final ConcurrentHashMap<Integer, IDownloadListener> downloadListeners = new ConcurrentHashMap<>();
        private static final ConcurrentHashMap<Integer, IDownloadMultiListener> multiDownloadListeners = new ConcurrentHashMap<>();
        /**
         * Maps a child task id to its parent multi id. Written by notifyMultiTaskId and read when
         * a child has no listener of its own.
         */
        private static final ConcurrentHashMap<Integer, Integer> taskParentIds = new ConcurrentHashMap<>();
        /**
         * Maps a multi id to its remaining child ids. The sets are plain HashSets; after being
         * stored, they are changed only by CANCEL handling on the main thread.
         */
        private static final ConcurrentHashMap<Integer, Set<Integer>> multiTaskIds = new ConcurrentHashMap<>();
        private static final ConcurrentHashMap<Integer, NotificationInfo> notificationInfos = new ConcurrentHashMap<>();
        private static final ConcurrentHashMap<Integer, DownloadInfo> downloadInfos = new ConcurrentHashMap<>();
        private static final ConcurrentHashMap<Integer, DownloadMultiInfo> multiDownloadInfos = new ConcurrentHashMap<>();
        /**
         * Bound to the main looper when the class is first loaded. Every listener and notification
         * callback in this class runs through it.
         */
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private static final ConcurrentHashMap<Integer, NotificationListener> notificationListeners = new ConcurrentHashMap<>();
    }
}
