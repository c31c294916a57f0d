/*
 * Process-wide service that creates and caches named downloaders, forwards log level and speed
 * throttling, and turns download state callbacks into notifications. init must run once before
 * getInstance, which otherwise throws IllegalStateException. The constructor initializes
 * Downloader with the same depend and reads DownloadSetting. Downloaders live in a concurrent map
 * keyed by business name, and resolveResPath and resolveMd5 read that same map for ResInfoImpl.
 * notifyNotificationFromNative keeps one NotificationListener per truncated resource hash and
 * creates it lazily, only when the settings allow a notification.
 */
package com.bytedance.hades.tgrp.impl;

import android.content.Context;
import android.os.Environment;

import com.bytedance.hades.downloader.api.Downloader;
import com.bytedance.hades.downloader.impl.DownloadNetworkManager;
import com.bytedance.hades.downloader.impl.notification.NotificationInfo;
import com.bytedance.hades.downloader.impl.notification.NotificationListener;
import com.bytedance.hades.downloader.impl.notification.NotificationHelper;
import com.bytedance.hades.downloader.impl.settings.DownloadSetting;
import com.bytedance.hades.tgrp.api.TGRPDepend;
import com.bytedance.hades.tgrp.api.TGRPDownloader;
import com.bytedance.hades.tgrp.api.TGRPService;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TGRPServiceImpl extends TGRPService {
    private static final String TAG="TGRP";

    /**
     * volatile so the double-checked locking in init and getInstance sees a fully constructed
     * instance.
     */
    private static volatile TGRPServiceImpl instance;

    private final Context context;

    private DownloadSetting downloadSetting;

    private final Map<String, TGRPDownloader> downloaders;

    /**
     * One listener per resource, keyed by the low 32 bits of the resource name hash; this class
     * only adds entries and never removes them.
     */
    private final ConcurrentHashMap<Integer, NotificationListener> notificationListeners = new ConcurrentHashMap<>();

    /**
     * Downloader.init runs before the downloader map and settings are set up, and the context is
     * read from the depend once and kept for the service's lifetime.
     */
    private TGRPServiceImpl(TGRPDepend depend) {
        this.context = depend.getContext();
        Downloader.init(depend);
        nativeInitTGRPDownloaderManager();
        downloaders = new ConcurrentHashMap<>();
        downloadSetting=DownloadSetting.getInstance();
    }


    /**
     * Only the first call builds the instance, and later calls with a different depend are
     * ignored. A null depend throws NullPointerException.
     */
    public static void init(TGRPDepend hadesDepend) {
        if (hadesDepend == null) {
            throw new NullPointerException();
        }
        if (instance == null) {
            synchronized (TGRPServiceImpl.class) {
                if (instance == null) {
                    instance = new TGRPServiceImpl(hadesDepend);
                }
            }
        }
    }

    /**
     * Builds a TGRPDepend from a JSON string and passes it to init; missing keys fall back to
     * empty strings, or to 0 for serverRegion. Malformed JSON only prints the stack trace, and
     * init is not called.
     */
    private static void unityInitInstance(final Context context, String arg) {
        try {
            JSONObject args = new JSONObject(arg);
            final  String appId = args.optString("appId","");
            final  String appChannel  = args.optString("appChannel","");
            final  String deviceId  = args.optString("deviceId","");
            final int serverRegion = args.optInt("serverRegion",0);
            final String downloadSetting = args.optString("downloadSetting","");
            TGRPDepend hadesDepend = new TGRPDepend() {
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
            init(hadesDepend);
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Throws IllegalStateException until init has created the instance; it never creates one
     * itself.
     */
    public static TGRPServiceImpl getInstance() {
        if (instance == null) {
            synchronized (TGRPService.class) {
                if (instance == null) {
                    throw new IllegalStateException("init not called!");
                }
            }
        }
        return instance;
    }

    @Override
    public TGRPDownloader obtain(Context context, String name) {
        return obtain(context, name, "", "");
    }

    @Override
    public TGRPDownloader obtain(Context context, String name, String fileDir) {
        return obtain(context, name, fileDir, "");
    }

    @Override
    public synchronized TGRPDownloader obtain(Context context, String name, String fileDir, String tgrpProgramLabel) {
        if (fileDir.isEmpty() && tgrpProgramLabel.isEmpty()) {
            final File externalFilesDir = this.context.getExternalFilesDir("tgrp");
            if (externalFilesDir != null) {
                fileDir=externalFilesDir.getAbsolutePath();
            } else {
                fileDir= Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+this.context.getPackageName()+"/files/tgrp";
            }
        }
        TGRPDownloader downloader = downloaders.get(name);
        if (downloader == null) {
            downloader = TGRPDownloaderImpl.create(context, name, fileDir, tgrpProgramLabel);
            downloaders.put(name, downloader);
        }
        return downloader;
    }

    @Override
    public void release(TGRPDownloader downloader) {
        // The cast throws ClassCastException for any other TGRPDownloader implementation. The map
        // entry is removed before release, so resolveResPath and resolveMd5 stop reaching this
        // downloader.
        TGRPDownloaderImpl downloaderImpl = (TGRPDownloaderImpl) downloader;
        downloaders.remove(downloaderImpl.getBizName());
        downloaderImpl.release();
    }

    // The engine (TGRPEngine) keeps its downloaders itself; there is nothing to set up.
    private void nativeInitTGRPDownloaderManager() {
    }

    @Override
    public void setLogLevel(int level) {
        nativeSetLogLevel(level);
    }

    @Override
    public void setThrottleNetSpeed(int netSpeed) {
        Downloader.getInstance().setThrottleNetSpeed(0, netSpeed);
    }

    @Override
    public void setThrottleNetSpeed(int netSpeed1, int netSpeed2, boolean ignoreSysDownloadSpeed){
        Downloader.getInstance().setThrottleNetSpeed(0, netSpeed1,netSpeed2,ignoreSysDownloadSpeed);
    }

    /**
     * Returns an empty string when no downloader is registered under bizName, for example after
     * release. Otherwise the downloader maps the index to a path.
     */
    public String resolveResPath(String bizName, int index) {
        TGRPDownloaderImpl downloader = (TGRPDownloaderImpl) downloaders.get(bizName);
        if (downloader != null) {
            return downloader.getResPathById(index);
        }
        return "";
    }

    /**
     * Same lookup as resolveResPath: an empty string if bizName has no downloader, otherwise the
     * downloader's MD5 for that index.
     */
    public String resolveMd5(String bizName, int index){
        TGRPDownloaderImpl downloader = (TGRPDownloaderImpl) downloaders.get(bizName);
        if(downloader != null){
            return downloader.getResMd5ById(index);
        }
        return "";
    }

    /**
     * Writes a static field on TGRPEngine, so the level applies to the whole engine, not to one
     * downloader.
     */
    private void nativeSetLogLevel(int level) {
        TGRPEngine.logLevel = level;
    }

    /**
     * Maps a download state code to a notification callback. A listener exists only when
     * show_notification is 1 (the default), the state is 11 or totalBytes reaches
     * show_bytes_threshold (default 50*1024*1024 = 52428800 bytes), and NotificationHelper allows
     * it. For example, a 10 MB download in state 5 gets no listener, so no callback fires.
     */
    void notifyNotificationFromNative(long resNameHash, int state, long currentByte, long totalBytes) {
        // Keeps only the low 32 bits of the hash, so two hashes that differ only in the high bits
        // share one listener.
        final int resName = (int) resNameHash;
        int showNotification=downloadSetting.optInt("show_notification",1);
        long showBytesThreshold =downloadSetting.optLong("show_bytes_threshold",50*1024*1024);
        boolean showNotify = showNotification == 1 && (state == 11 || totalBytes >= showBytesThreshold) && NotificationHelper.getInstance().canShowNotification(context);
        NotificationListener notificationListener = null;
        if (showNotify) {
            // Reuses the listener made at an earlier state, so start, progress and finish update
            // the same notification.
            notificationListener = notificationListeners.get(resName);
            if (notificationListener == null) {
                notificationListener = new NotificationListener(context, resName);
                notificationListeners.put(resName, notificationListener);
            }
        }
        switch (state) {
            // success
            case 3: {
                if (notificationListener != null) {
                    notificationListener.OnSuccess(new NotificationInfo(currentByte, totalBytes, CODE_SUCCESS, 1));
                }
                break;
            }
            // start
            case 1: {
                // The download service is started on state 1 even when no notification is shown,
                // unless download_service is set to a value other than 1.
                int downloadService = downloadSetting.optInt("download_service",1);
                if (downloadService == 1) {
                    DownloadNetworkManager.getServiceHandler().startService(context);
                }
                if (notificationListener != null) {
                    notificationListener.OnStart(new NotificationInfo(currentByte, totalBytes, CODE_START, 1));
                }
                break;
            }
            // fail
            case 4: {
                if (notificationListener != null) {
                    notificationListener.OnFail(new NotificationInfo(currentByte, totalBytes, CODE_FAIL, 1));
                }
                break;
            }
            // pause
            case 2: {
                if (notificationListener != null) {
                    notificationListener.OnPause(new NotificationInfo(currentByte, totalBytes, CODE_PAUSE, 1));
                }
                break;
            }
            // progress
            case 5: {
                if (notificationListener != null) {
                    notificationListener.OnProgress(new NotificationInfo(currentByte, totalBytes, CODE_PROGRESS, 1));
                }
                break;
            }
            // Any other state, including 11, may create a listener but fires no callback.
            default:
                break;
        }
    }

    /**
     * Codes carried in NotificationInfo for each state: success, fail and pause use negative
     * values, start and progress positive ones.
     */
    private final static int CODE_SUCCESS =-3;
    private final static int CODE_START =2;
    private final static int CODE_PROGRESS=4;
    private final static int CODE_FAIL=-1;
    private final static int CODE_PAUSE=-2;
}
