/*
 * Adapts the TGRPDownloader interface onto a TGRPEngine instance identified by the long handle
 * that TGRPEngine.create returns in the constructor. Engine-backed queries and commands go through
 * private native-prefixed wrappers, and each wrapper resolves the engine with
 * TGRPEngine.of(handle). Results that come back as int resource indexes become ResInfo objects by
 * lookup in the resInfos table, which is rebuilt when initialization succeeds. The engine calls
 * notifyInitFromNative, dispatchBatchEvent, notifyGlobalDownloadFromNative and
 * dispatchResCheckEvent with a numeric event code, and these route each event to the init, batch,
 * global or res-check listener. Order matters: index lookups give non-null results only after the
 * table is filled, and a per-batch listener must be registered under its batch id before that
 * batch's events arrive.
 */
package com.bytedance.hades.tgrp.impl;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.hades.tgrp.api.ResCheckListener;
import com.bytedance.hades.tgrp.api.ResInfo;
import com.bytedance.hades.tgrp.api.TGRPBatchDownloadListener;
import com.bytedance.hades.tgrp.api.TGRPDownloader;
import com.bytedance.hades.tgrp.api.TGRPGlobalDownloadListener;
import com.bytedance.hades.tgrp.api.TGRPInitListener;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Java front for the resource-pack engine (TGRPEngine) addressed by nativeHandle. The engine calls
 * back into the notify and dispatch methods, which turn its resource indexes into ResInfo objects
 * from the resInfos table and pass them to the registered listeners.
 */
public class TGRPDownloaderImpl implements TGRPDownloader {
    private static final String TAG = "TGRPDownloader(java)";

    /**
     * Single slot, so registering again replaces the earlier listener. The success callback clears
     * it after notifying it, but the failure callback leaves it in place.
     */
    private TGRPInitListener initListener = null;
    /**
     * Single slot. notifyGlobalDownloadFromNative reads it into a local once, so a concurrent
     * unregister cannot null it between the null check and the call.
     */
    private TGRPGlobalDownloadListener globalListener = null;
    /**
     * One listener per batch id, and a later registration replaces the earlier one.
     * ConcurrentHashMap refuses null values, which is why the register methods skip a null
     * listener instead of storing it.
     */
    private final Map<Integer, TGRPBatchDownloadListener> batchListeners = new ConcurrentHashMap<>();
    /**
     * Looked up by dispatchResCheckEvent. It follows the same one-per-id and no-null rules as
     * batchListeners.
     */
    private final Map<Integer, ResCheckListener> resCheckListeners = new ConcurrentHashMap<>();

    /**
     * Cached init flag, written by isInited() and by the success callback. getResInfoList returns
     * only nulls while this is false, so a caller that has not seen the success callback should
     * call isInited() first.
     */
    private volatile boolean inited = false;
    private volatile boolean initing = false;
    /**
     * Maps an engine resource index to its ResInfoImpl. Every callback and list getter resolves
     * indexes through this table, and an index with no entry yields null. Arrays handed out can
     * therefore contain null slots until setResInfoList has filled the table.
     */
    private final SparseArray<ResInfoImpl> resInfos = new SparseArray<>();
    /**
     * Key returned by TGRPEngine.create. Every wrapper passes it to TGRPEngine.of, and it stays
     * fixed for this instance's lifetime.
     */
    private final long nativeHandle;

    protected final String bizName;
    protected final String fileDir;
    protected final String programLabel;

    private final String absPath;

    private Context context;

    private TGRPDownloaderImpl(Context context, String bizName, String fileDir, String programLabel) {
        // This must run before absPath is read, because that read goes through the handle;
        // swapping the two assignments would pass the default 0 to TGRPEngine.of. This instance is
        // handed to the engine as its callback target.
        this.nativeHandle = nativeGetNativeTGRPDownloader(bizName, fileDir, programLabel);
        this.bizName = bizName;
        this.fileDir = fileDir;
        this.programLabel = programLabel;
        // Read from the engine once and cached here. setResInfo passes this cached value into
        // every ResInfoImpl it builds.
        this.absPath = nativeGetAbsPath(nativeHandle);
        this.context = context;
    }

    // 创建TGRPDownloader实例
    public static TGRPDownloaderImpl create(Context context, String bizName, String fileDir, String programLabel) {
        // Each call builds a new instance, so each call also makes a fresh TGRPEngine.create call
        // with the given three strings.
        return new TGRPDownloaderImpl(context, bizName, fileDir, programLabel);
    }

    public String getBizName() {
        return bizName;
    }

    protected void release() {
        // The engine is released by the same three strings that were passed to TGRPEngine.create,
        // not by nativeHandle.
        nativeDeleteNativeTGRPDownloader(bizName, fileDir, programLabel);
    }

    public int getDownloadingFileCount() {
        // Returns the length of the engine's downloading-resource index array; see
        // nativeGetDownloadingFileCount.
        return nativeGetDownloadingFileCount(nativeHandle);
    }


    // 注册初始化监听事件
    @Override
    public TGRPDownloader registerInitListener(TGRPInitListener initListener) {
        // Replaces any previous listener. Null is accepted and has the same effect as
        // unregisterInitListener.
        this.initListener = initListener;
        return this;
    }

    // 移除初始化监听事件
    @Override
    public TGRPDownloader unregisterInitListener() {
        this.initListener = null;
        return this;
    }

    // 注册批量下载监听事件
    @Override
    public TGRPDownloader registerBatchListener(int batchId, TGRPBatchDownloadListener downloadListener) {
        // A null listener is ignored rather than treated as a removal, because ConcurrentHashMap
        // rejects null values; use unregisterBatchListener to remove one.
        if (downloadListener != null) {
            batchListeners.put(batchId, downloadListener);
        }
        return this;
    }

    // 移除批量下载监听事件
    @Override
    public TGRPDownloader unregisterBatchListener(int batchId) {
        // Removing an id that has no listener does nothing.
        batchListeners.remove(batchId);
        return this;
    }

    // 注册全局片段下载事件
    @Override
    public TGRPDownloader registerGlobalDownloadListener(TGRPGlobalDownloadListener downloadListener) {
        // A plain field write. Null is accepted and has the same effect as
        // unregisterGlobalDownloadListener.
        this.globalListener = downloadListener;
        return this;
    }

    // 移除全局片段下载事件
    @Override
    public TGRPDownloader unregisterGlobalDownloadListener() {
        this.globalListener = null;
        return this;
    }

    // 注册资源校验监听事件
    @Override
    public TGRPDownloader registerResCheckListener(int batchId, ResCheckListener resCheckListener) {
        // A null listener is skipped for the same ConcurrentHashMap reason as in
        // registerBatchListener.
        if (resCheckListener != null) {
            resCheckListeners.put(batchId, resCheckListener);
        }
        return this;
    }

    @Override
    public TGRPDownloader unregisterResCheckListener(int batchId) {
        resCheckListeners.remove(batchId);
        return this;
    }


    // 设置最大并发数
    @Override
    public TGRPDownloader setMaxParallelCount(int parallelCount) {
        // Forwarded unchanged. There is no range check on the Java side, so the engine decides
        // what a zero or negative count means.
        nativeSetMaxParallelCount(nativeHandle, parallelCount);
        return this;
    }

    // 仅允许在wifi网络下载
    @Override
    public TGRPDownloader setOnlyWifi(boolean onlyWifi) {
        nativeSetOnlyWifi(nativeHandle, onlyWifi);
        return this;
    }

    // 限制下载网速
    @Override
    public TGRPDownloader setThrottleNetSpeed(long speed) {
        // Passed through as a long with no validation here. The unit and any meaning of 0 are up
        // to the engine.
        nativeSetThrottleNetSpeed(nativeHandle, speed);
        return this;
    }

    // 设置重试次数
    @Override
    public TGRPDownloader setRetryTime(int cnt) {
        // Forwarded unchanged to the engine. This and the other setters return this, so calls can
        // be chained.
        nativeSetRetryTime(nativeHandle, cnt);
        return this;
    }

    private TGRPDownloader setUseMultiRange(boolean flag) {
        nativeSetUseMultiRange(nativeHandle, flag);
        return this;
    }

    // 多文件下载 初始化方法
    @Override
    public void init(TGRPDownloader.InitConfig initConfig) {
        // Only hands the configuration to the engine. The outcome is reported through
        // notifyInitFromNative (code -1 or -2), so the ResInfo table is still empty when this
        // returns. getLibId() must be non-null, because toString() is called on it.
        nativeInit(nativeHandle,
                initConfig.getAbsPath(),
                initConfig.getResUrls(),
                initConfig.getMd5List(),
                initConfig.getResPathArray(),
                initConfig.getLibId().toString(),
                initConfig.getCdnPublicKey()
        );
    }

    @Override
    public boolean isInited() {
        // Besides answering the question, this refreshes the cached inited flag that
        // getResInfoList checks.
        inited = nativeIsInited(nativeHandle);
        return inited;
    }

    /**
     * 是否正在初始化
     * @return true表示正在初始化
     */
    @Override
    public boolean isIniting() {
        return nativeIsIniting(nativeHandle);
    }

    /**
     * 获取资源的数量
     * @return 注册资源列表的个数
     */
    @Override
    public int getResCount() {
        return nativeGetResCount(nativeHandle);
    }

    // 初始化完成后调用
    private void setResInfoList() {
        // Clearing first drops entries from an earlier initialization, so indexes that are no
        // longer reported cannot resolve to stale ResInfo objects.
        resInfos.clear();
        // The table is refilled only by what the engine reports back through setResInfo during
        // this call.
        nativeGetResInfoList(nativeHandle);
        nativeGetOldDeleteResInfoList(nativeHandle);
    }

    // native调用,用于保存资源信息
    void setResInfo(long size, int index) {
        // Size and index come from the engine. bizName and the cached absPath are the same for
        // every entry.
        ResInfoImpl resInfo = new ResInfoImpl(bizName, size, absPath, index);
        // Keyed by the object's own index, so a repeated index replaces the earlier entry.
        resInfos.put(resInfo.index, resInfo);
    }

    protected String getResPathById(int index) {
        // Asks the engine on every call rather than reading the ResInfo table, so it works even
        // before the table is filled.
        return nativeGetResInfoResPath(nativeHandle, index);
    }

    protected String getResMd5ById(int index) {
        return nativeGetResInfoMd5(nativeHandle, index);
    }

    /**
     * 获取该资源资源的信息 (path size md5)
     * @param resPath 资源 path
     * @return 某个资源的 ResInfo
     */
    @Override
    public ResInfo getResInfo(String resPath) {
        // The engine returns Integer.MAX_VALUE for a path it does not know, and that is mapped to
        // null. A known index can still give null if the table has not been filled yet.
        int index = nativeGetResInfo(nativeHandle, resPath);
        if (index == Integer.MAX_VALUE) {
            return null;
        }

        return resInfos.get(index);
    }

    @Override
    public ResInfo[] getResInfoList() {
        // The array length is the engine's current count even when nothing gets filled. Before
        // inited becomes true, the result is that many nulls.
        ResInfo[] resInfoList = new ResInfo[getResCount()];

        if (inited) {
            // getResCount() is evaluated again on each loop test, and the table is read by
            // position i. A position with no entry stays null: for example, a count of 3 with
            // entries for 0 and 2 gives [r0, null, r2].
            for (int i = 0; i < getResCount(); i++) {
                ResInfo resInfo = resInfos.get(i);
                if (resInfo != null) {
                    resInfoList[i] = resInfo;
                }
            }
        }
        return resInfoList;
    }

    /**
     * 获取已经下载成功的文件列表
     * @return 下载成功的 ResInfo
     */
    @Override
    public ResInfo[] getDownloadedResInfoList() {
        // The engine returns indexes (selector 1), and each one is resolved through the table; an
        // index with no entry leaves null in that slot.
        int[] indexList = nativeGetDownloadedResInfoList(nativeHandle);
        ResInfo[] resInfoList = new ResInfo[indexList.length];
        for (int i = 0; i < indexList.length; i++) {
            resInfoList[i] = resInfos.get(indexList[i]);
        }
        return resInfoList;
    }

    /**
     * 获取未下载成功的文件列表
     * @return 未下载成功的 ResInfo
     */
    @Override
    public ResInfo[] getNotDownloadedResInfoList() {
        // Same index-to-ResInfo mapping as getDownloadedResInfoList, fed by listIndexes(2) instead
        // of listIndexes(1).
        int[] indexList = nativeGetNotDownloadedResInfoList(nativeHandle);
        ResInfo[] resInfoList = new ResInfo[indexList.length];
        for (int i = 0; i < indexList.length; i++) {
            resInfoList[i] = resInfos.get(indexList[i]);
        }
        return resInfoList;
    }

    /**
     * 获取 label 对应的 ResInfo
     * @param label label
     * @return label 对应的 ResInfo
     */
    @Override
    public ResInfo[] getResInfoListByLabel(String label) {
        // The indexes come from indexesByLabel, the same list that backs getTotalBytesByLabel and
        // getDownloadedBytesByLabel.
        int[] indexList = nativeGetResInfoListByLabel(nativeHandle, label);
        ResInfo[] resInfoList = new ResInfo[indexList.length];
        for (int i = 0; i < indexList.length; i++) {
            resInfoList[i] = resInfos.get(indexList[i]);
        }
        return resInfoList;
    }

    /**
     * 获取 batchId 对应的 BatchDownloadInfo
     * @param batchId batchId
     * @return BatchDownloadInfo
     */
    @Override
    public BatchDownloadInfo getBatchDownloadInfo(int batchId) {
        return nativeGetBatchDownloadInfo(nativeHandle, batchId);
    }

    /**
     * 获取某个资源列表总字节数
     * @param resInfos 资源列表
     * @return 总字节数
     */
    @Override
    public long getListResDataTotalBytes(ResInfo[] resInfos) {
        // An empty array returns 0 without calling the engine. A null array throws
        // NullPointerException on .length.
        if (resInfos.length == 0) {
            return 0;
        }
        int[] indexList = new int[resInfos.length];
        for (int i = 0; i < resInfos.length; i++) {
            // Each element must be a non-null ResInfoImpl, otherwise a ClassCastException or
            // NullPointerException is thrown. Only its index is sent: two entries with indexes 4
            // and 7 become [4, 7].
            indexList[i] = ((ResInfoImpl)resInfos[i]).index;
        }
        return nativeGetListResDataTotalBytes(nativeHandle, indexList);
    }

    /**
     * 获取某批次的资源总字节数
     * @param batchId 批次Id
     * @return 该批次总字节数
     */
    public long getBatchTotalBytes(int batchId) {
        // The engine looks up the batch's index list and sums those sizes; see
        // nativeGetListResDataTotalBytesByBatchId.
        return nativeGetListResDataTotalBytesByBatchId(nativeHandle, batchId);
    }

    /**
     * 获取所有资源的总字节数
     * @return 所有资源的总字节数
     */
    @Override
    public long getAllResDataTotalBytes() {
        return nativeGetAllResDataTotalBytes(nativeHandle);
    }

    /**
     * 获取某个资源列表已下载好的字节数
     * @param resInfos 资源列表
     * @return 已下载字节数
     */
    @Override
    public long getListResDataDownloadedBytes(ResInfo[] resInfos) {
        if (resInfos.length == 0) {
            return 0;
        }
        // Same conversion as in getListResDataTotalBytes, but the engine sums downloaded bytes
        // instead of total sizes.
        int[] indexList = new int[resInfos.length];
        for (int i = 0; i < resInfos.length; i++) {
            indexList[i] = ((ResInfoImpl)resInfos[i]).index;
        }
        return nativeGetListResDataDownloadedBytes(nativeHandle, indexList);
    }

    /**
     * 获取某批次已下载好的字节数
     * @param batchId 批次id
     * @return 某批次已下载好的字节数
     */
    public long getBatchDownloadedBytes(int batchId) {
        return nativeGetListResDataDownloadedBytesBatchId(nativeHandle, batchId);
    }

    /**
     * 所有资源已下载好的字节数
     * @return 所有资源已下载好的字节数
     */
    @Override
    public long getAllResDataDownloadedBytes() {
        return nativeGetAllResDataDownloadedBytes(nativeHandle);
    }

    /**
     * 获取某个label下所有资源的总字节数
     * @param label label
     * @return label下所有资源的总字节数
     */
    @Override
    public long getTotalBytesByLabel(String label) {
        // The label is resolved to an index list first, and that list is then summed.
        return nativeGetTotalBytesByLabel(nativeHandle, label);
    }

    /**
     * 获取某个label下，已经下载成功的所有资源的总字节数
     * @param label label
     * @return label下，已经下载成功的所有资源的总字节数
     */
    @Override
    public long getDownloadedBytesByLabel(String label) {
        return nativeGetDownloadedBytesByLabel(nativeHandle, label);
    }

    /**
     * 该资源是否已经下载成功
     * @param resPath 相对路径
     * @return true 已下载
     */
    @Override
    public boolean isResFileDownloaded(String resPath) {
        return nativeIsResFileDownloaded(nativeHandle, resPath);
    }

    /**
     * 该资源是否已经下载成功
     * @param resInfo 资源信息
     * @return true 已下载
     */
    @Override
    public boolean isResFileDownloaded(ResInfo resInfo) {
        // Delegates by path, so two ResInfo objects with the same path give the same answer. A
        // null resInfo throws NullPointerException.
        return isResFileDownloaded(resInfo.getResPath());
    }

    /**
     * 该资源是否已下载成功 && MD5校验通过
     * @param resPath 相对路径
     * @return true 已下载
     */
    @Override
    public boolean isResFileCorrect(String resPath) {
        return nativeIsResFileCorrect(nativeHandle, resPath);
    }

    /**
     * 该资源是否已下载成功 && MD5校验通过
     * @param resInfo 资源信息
     * @return true 已下载
     */
    @Override
    public boolean isResFileCorrect(ResInfo resInfo) {
        return isResFileCorrect(resInfo.getResPath());
    }

    /**
     * 根据注册列表创建批量下载器
     * @return batchId
     */
    @Override
    public int createBatchByAllRes() {
        // Every overload without the flag passes calcMd5 = false.
        return createBatchByAllRes(false);
    }

    /**
     * 根据注册列表创建批量下载器
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return batchId
     */
    @Override
    public int createBatchByAllRes(boolean calcMd5) {
        // Returns the id the engine assigns and does not touch the listener maps. Register batch
        // and res-check listeners under this id before calling startDownload or resCheck, or their
        // events are dropped.
        return nativeCreateBatchAllRes(nativeHandle, calcMd5);
    }

    /**
     * 根据提供的资源列表创建批量下载器
     * @param resInfos 资源列表
     * @return batchId
     */
    @Override
    public int createBatchByResList(ResInfo[] resInfos) {
        return createBatchByResList(resInfos, false);
    }

    /**
     * 根据提供的资源列表创建批量下载器
     * @param resInfos 资源列表
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return batchId
     */
    @Override
    public int createBatchByResList(ResInfo[] resInfos, boolean calcMd5) {
        int[] indexList = new int[resInfos.length];
        for (int i = 0; i < resInfos.length; i++) {
            // Same ResInfoImpl cast rule as above. Unlike the byte totals there is no empty-array
            // shortcut, so an empty list reaches the engine as a zero-length index array.
            indexList[i] = ((ResInfoImpl)resInfos[i]).index;
        }
        return nativeCreateBatchResList(nativeHandle, indexList, calcMd5);
    }

    /**
     * 根据文件父路径创建批量下载器
     * @param resPathPrefix 资源父目录的相对路径
     * @return batchId
     */
    @Override
    public int createBatchByDirectory(String resPathPrefix) {
        return createBatchByDirectory(resPathPrefix, false);
    }

    /**
     * 根据文件父路径创建批量下载器
     * @param resPathPrefix 资源父目录的相对路径
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return batchId
     */
    @Override
    public int createBatchByDirectory(String resPathPrefix, boolean calcMd5) {
        return nativeCreateBatchInDirectory(nativeHandle, resPathPrefix, calcMd5);
    }

    /**
     * 根据 label 创建批量下载器
     * @param label label
     * @return batchId
     */
    @Override
    public int createBatchByLabel(String label) {
        return createBatchByLabel(label, false);
    }

    /**
     * 根据 label 创建批量下载器
     * @param label label
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return batchId
     */
    @Override
    public int createBatchByLabel(String label, boolean calcMd5) {
        return nativeCreateBatchByLabel(nativeHandle, label, calcMd5);
    }

    /**
     * 从一个批量下载器中排除某些特定的资源(批量下载前调用)
     * @param batchId 批量下载器Id
     * @param excludeResList 想要从批量下载器中排除的资源列表
     */
    @Override
    public int excludeResFromBatch(int batchId, ResInfo[] excludeResList) {
        int[] indexList;
        if (excludeResList == null) {
            // A null exclusion list is sent as an empty index array rather than rejected, so the
            // engine call still happens.
            indexList = new int[0];
        } else {
            indexList = new int[excludeResList.length];
            for (int i = 0; i < excludeResList.length; i++) {
                indexList[i] = ((ResInfoImpl) excludeResList[i]).index;
            }
        }

        return nativeExcludeResFromBatch(nativeHandle, batchId, indexList);
    }

    /**
     * 下载所有的资源文件
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadAllRes() {
        return downloadAllRes(null, false);
    }

    /**
     * 下载所有的资源文件
     * @param batchDownloadListener 监听任务状态的回调
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadAllRes(TGRPBatchDownloadListener batchDownloadListener) {
        return downloadAllRes(batchDownloadListener, false);
    }

    /**
     * 下载所有的资源文件
     * @param batchDownloadListener 监听任务状态的回调
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadAllRes(TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5) {
        // Combines createBatchByAllRes, registerBatchListener and startDownload. Only a positive
        // id counts as created; for 0 or a negative id nothing is registered or started, and the
        // id is returned unchanged.
        int batchId = nativeCreateBatchAllRes(nativeHandle, calcMd5);
        if (batchId > 0) {
            if (batchDownloadListener != null) {
                // The listener goes into the map before startDownload, so dispatchBatchEvent can
                // find it for events fired as soon as the batch starts.
                batchListeners.put(batchId, batchDownloadListener);
            }
            startDownload(batchId);
        }
        return batchId;
    }

    /**
     * 下载所有的提供的资源文件
     * @param resInfos 资源列表
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResList(ResInfo[] resInfos) {
        return downloadResList(resInfos, null, false);
    }

    /**
     * 下载提供的特定资源文件列表
     * @param resInfos 资源列表
     * @param batchDownloadListener 监听任务状态的回调
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResList(ResInfo[] resInfos, TGRPBatchDownloadListener batchDownloadListener) {
        return downloadResList(resInfos, batchDownloadListener, false);
    }

    /**
     * 下载特定的资源文件列表
     * @param resInfos 资源列表
     * @param batchDownloadListener 监听任务状态的回调
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResList(ResInfo[] resInfos, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5) {
        // Same create-register-start sequence as downloadAllRes(listener, calcMd5), built from
        // ResInfoImpl indexes, with the same cast requirement on every element.
        int[] indexList = new int[resInfos.length];
        for (int i = 0; i < resInfos.length; i++) {
            indexList[i] = ((ResInfoImpl)resInfos[i]).index;
        }
        int batchId = nativeCreateBatchResList(nativeHandle, indexList, calcMd5);
        if (batchId > 0) {
            if (batchDownloadListener != null) {
                batchListeners.put(batchId, batchDownloadListener);
            }
            startDownload(batchId);
        }
        return batchId;
    }

    /**
     * 下载特定资源父路径的的资源
     * @param resPathPrefix 资源父目录的相对路径
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResInDirectory(String resPathPrefix) {
        return downloadResInDirectory(resPathPrefix, null, false);
    }

    /**
     * 下载特定资源父路径的的资源
     * @param resPathPrefix 资源父目录的相对路径
     * @param batchDownloadListener 监听任务状态的回调
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResInDirectory(String resPathPrefix, TGRPBatchDownloadListener batchDownloadListener) {
        return downloadResInDirectory(resPathPrefix, batchDownloadListener, false);
    }

    /**
     * 下载特定资源父路径的的资源
     * @param resPathPrefix 资源父目录的相对路径
     * @param batchDownloadListener 监听任务状态的回调
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return 返回本次批量下载Id
     */
    @Override
    @Deprecated
    public int downloadResInDirectory(String resPathPrefix, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5) {
        // Same create-register-start sequence, with the batch chosen by path prefix.
        int batchId = nativeCreateBatchInDirectory(nativeHandle, resPathPrefix, calcMd5);
        if (batchId > 0) {
            if (batchDownloadListener != null) {
                batchListeners.put(batchId, batchDownloadListener);
            }
            startDownload(batchId);
        }
        return batchId;
    }

    /**
     * 下载 label 下的资源(注册的时候填入的)
     * @param label label
     * @return 返回本次批量下载id
     */
    @Override
    @Deprecated
    public int downloadByLabel(String label) {
        return downloadByLabel(label, null, false);
    }

    /**
     * 下载 label 下的资源(注册的时候填入的)
     * @param label label
     * @param batchDownloadListener 监听任务状态的回调
     * @return 返回本次批量下载id
     */
    @Override
    @Deprecated
    public int downloadByLabel(String label, TGRPBatchDownloadListener batchDownloadListener) {
        return downloadByLabel(label, batchDownloadListener, false);
    }

    /**
     * 下载 label 下的资源(注册的时候填入的)
     * @param label label
     * @param batchDownloadListener 监听任务状态的回调
     * @param calcMd5 用于判断批量下载前是否做 md5 校验
     * @return 返回本次批量下载id
     */
    @Override
    @Deprecated
    public int downloadByLabel(String label, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5) {
        // Same create-register-start sequence, with the batch chosen by label.
        int batchId = nativeCreateBatchByLabel(nativeHandle, label, calcMd5);
        if (batchId > 0) {
            if (batchDownloadListener != null) {
                batchListeners.put(batchId, batchDownloadListener);
            }
            startDownload(batchId);
        }
        return batchId;
    }

    // 设置批量任务的执行优先级
    @Override
    public void setPriority(int priority, int batchId) {
        // Order defaults to 0 when it is not given.
        setPriority(priority, batchId, 0);
    }

    // 设置批量任务的执行优先级和执行顺序
    @Override
    public void setPriority(int priority, int batchId, int order) {
        nativeSetPriority(nativeHandle, priority, batchId, order);
    }

    /**
     * 获取当前正在下载的批量任务
     * @return 批量任务Id
     */
    @Override
    public int getDownloadingBatchId() {
        return nativeGetDownloadingBatchId(nativeHandle);
    }

    /**
     * 某个 bizName 正在等待执行的所有下载任务
     * @return 将要执行的所有下载任务
     */
    @Override
    public int[] getDownloadingBatchSequence() {
        return nativeGetDownloadingBatchSequence(nativeHandle);
    }

    /**
     * 开始执行批量下载任务
     * @param batchId 要执行的下载批量任务的ID
     */
    @Override
    public void startDownload(int batchId) {
        nativeStartDownload(nativeHandle, batchId);
    }

    /**
     * 暂停所有下载任务
     */
    @Override
    public void pauseDownload() {
        // 0 is the batch id this overload passes to mean every task.
        pauseDownload(0);
    }

    /**
     * 暂停下载任务
     * @param batchId 批量任务的ID
     */
    @Override
    public void pauseDownload(int batchId) {
        nativePauseDownload(nativeHandle, batchId);
    }

    /**
     * 删除某个资源
     * @param resPath 资源相对路径
     * @return true 删除成功
     */
    @Override
    public boolean deleteRes(String resPath) {
        return nativeDeleteRes(nativeHandle, resPath);
    }

    /**
     * 删除某个资源
     * @param resInfo 资源信息
     * @return true 删除成功
     */
    @Override
    public boolean deleteRes(ResInfo resInfo) {
        // Delegates by path, like the ResInfo overloads of the check methods.
        return deleteRes(resInfo.getResPath());
    }

    /**
     * 对特定 batchId 的资源进行校验
     * @param batchId batchId
     */
    @Override
    public int resCheck(int batchId) {
        // Progress and results come back through dispatchResCheckEvent under the same batch id, so
        // a ResCheckListener must already be registered for it.
        return nativeResCheck(nativeHandle, batchId);
    }

    /**
     * 删除不在批量任务中的资源
     */
    @Override
    public void clearResNotInBatch() {
        nativeClearResNotInBatch(nativeHandle);
    }

    /**
     * 设置全局共享 filesystem
     * @param fileSystem fileSystem 指针
     */
    @Override
    public void setFileSystem(long fileSystem) {
        nativeSetFileSystem(nativeHandle, fileSystem);
    }

    /**
     * 清除批量任务缓存信息
     * @param batchId 批量任务ID
     */
    @Override
    public void clearBatchInfo(int batchId) {
        nativeClearBatchInfo(nativeHandle, batchId);
    }

    /**
     * 清除全部批量任务缓存信息
     */
    @Override
    public void clearBatchInfo() {
        // 0 is the batch id this overload uses to clear every batch.
        nativeClearBatchInfo(nativeHandle, 0);
    }

    /**
     * 初始化时native调用,用于回调java层初始化结果
     * @param what 回调类型
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void notifyInitFromNative(int what, int errorCode, String errorMsg,
                                      int[] earliestExpireList,
                                      int[] earlyExpireList,
                                      int[] lateExpireList) {
        // Both log lines read .length or Arrays.toString of the three arrays before the switch.
        // The engine must therefore pass non-null arrays on every call, failures included.
        Log.i(TAG, "notifyInit: what:" + what + " errorCode:" + errorCode + " errorMsg:" + errorMsg + " " +
                earliestExpireList.length + " " + earlyExpireList.length + " " + lateExpireList.length);
        Log.i(TAG, "notifyInit: " + Arrays.toString(earliestExpireList) + Arrays.toString(earlyExpireList) + Arrays.toString(lateExpireList));
        // Read once into a local, so an unregisterInitListener call running concurrently cannot
        // null it between the check and the call.
        TGRPInitListener initListener = this.initListener;
        // Only -2 and -1 are handled; any other code is logged and otherwise ignored.
        switch (what) {
            // 初始化失败
            case -2:
                Log.e(TAG, "notifyResDownload: init_fail" + " errorCode = " + errorCode + " errorMsg = " + errorMsg);
                // The field is not cleared on failure, so the listener stays registered for a
                // later init attempt.
                if (initListener != null) {
                    initListener.onInitFail(errorCode, errorMsg);
                }
                break;
            // 初始化成功
            case -1:
                // Must run before the index arrays below are mapped, because it rebuilds the table
                // they are resolved against.
                setResInfoList();
                if (initListener != null) {
                    ResInfo[] earliestExpireResInfos = new ResInfo[earliestExpireList.length];
                    ResInfo[] earlyExpireResInfos = new ResInfo[earlyExpireList.length];
                    ResInfo[] lateExpireResInfos = new ResInfo[lateExpireList.length];
                    // Each expiry list is resolved one index at a time. For example,
                    // earliestExpireList [2, 5] becomes the table entries for 2 and 5, and an
                    // index that was not reported through setResInfo becomes null.
                    for (int i = 0; i < earliestExpireList.length; i++) {
                        earliestExpireResInfos[i] = resInfos.get(earliestExpireList[i]);
                    }
                    for (int i = 0; i < earlyExpireList.length; i++) {
                        earlyExpireResInfos[i] = resInfos.get(earlyExpireList[i]);
                    }
                    for (int i = 0; i < lateExpireList.length; i++) {
                        lateExpireResInfos[i] = resInfos.get(lateExpireList[i]);
                    }
                    initListener.onInitSuccess(earliestExpireResInfos, earlyExpireResInfos, lateExpireResInfos);
                    // Clears the field, not the local, so the init listener is notified of success
                    // only once. A listener registered from inside onInitSuccess is cleared as
                    // well.
                    this.initListener = null;
                }
                // Set even when no listener is registered, so getResInfoList returns filled
                // entries after success either way.
                inited = true;
        }
    }

    /**
     * 批量任务下载时回调批量任务结果
     * @param what 回调状态
     * @param curBytes 当前已下载字节
     * @param totalBytes 批量任务总字节
     * @param dirPath 批量任务父路径
     * @param currentIndexes 当前下载资源列表
     * @param nextIndexes 待下载资源列表
     */
    void dispatchBatchEvent(int what, int batchId, long curBytes, long totalBytes,
                                    double bps, String dirPath,
                                    int[] currentIndexes, int[] nextIndexes) {

        Log.i(TAG, "notifyBatchDownload: what:" + what + " batchId:" + batchId + " curBytes:" + curBytes + " totalBytes:" + totalBytes + " speed:" + bps + " " +
                Arrays.toString(currentIndexes) + Arrays.toString(nextIndexes));
        // Looked up on each event, so registering or removing a listener takes effect from the
        // next event. Events for an id with no listener are dropped without any mapping work.
        TGRPBatchDownloadListener batchDownloadListener = batchListeners.get(batchId);

        // Codes other than 6, 7 and 8 do nothing beyond the log line above.
        switch (what) {
            // 开始
            case 6:
                if (batchDownloadListener != null) {
                    ResInfo[] resInfoList = new ResInfo[currentIndexes.length];
                    ResInfo[] nextResInfoList = new ResInfo[nextIndexes.length];
                    for (int i = 0; i < currentIndexes.length; i++) {
                        // Every current index is resolved through the table, and any index with no
                        // entry becomes null.
                        resInfoList[i] = resInfos.get(currentIndexes[i]);
                    }
                    for (int i = 0; i < nextIndexes.length; i++) {
                        nextResInfoList[i] = resInfos.get(nextIndexes[i]);
                    }
                    batchDownloadListener.onBatchStart(batchId, curBytes, totalBytes, resInfoList, nextResInfoList);
                }
                break;
            // 进度
            case 7:
                // Progress maps only the current indexes. nextIndexes is ignored and the speed
                // value is passed through instead.
                if (batchDownloadListener != null) {
                    ResInfo[] resInfoList = new ResInfo[currentIndexes.length];
                    for (int i = 0; i < currentIndexes.length; i++) {
                        resInfoList[i] = resInfos.get(currentIndexes[i]);
                    }
                    batchDownloadListener.onBatchProgress(batchId, curBytes, totalBytes, bps, resInfoList);
                }
                break;
            // 结束
            case 8:
                if (batchDownloadListener != null) {
                    ResInfo[] resInfoList = new ResInfo[currentIndexes.length];
                    ResInfo[] nextResInfoList = new ResInfo[nextIndexes.length];
                    for (int i = 0; i < currentIndexes.length; i++) {
                        resInfoList[i] = resInfos.get(currentIndexes[i]);
                    }
                    for (int i = 0; i < nextIndexes.length; i++) {
                        nextResInfoList[i] = resInfos.get(nextIndexes[i]);
                    }
                    // curBytes is narrowed to int for onBatchEnd, which keeps only the low 32
                    // bits; for example 3,000,000,000 arrives as a negative number. The listener
                    // remains in batchListeners after this end event until unregisterBatchListener
                    // removes it.
                    batchDownloadListener.onBatchEnd(batchId, resInfoList, nextResInfoList, (int) curBytes, dirPath);
                }
                break;
        }
    }

    /**
     * 批量任务下载时native调用,用于回调全局结果
     * @param what 回调状态
     * @param curBytes 当前已下载字节
     * @param totalBytes 总字节
     * @param dirPath 父路径
     * @param currentIndexes 当前资源列表
     * @param nextIndexes 其余资源列表
     */
    void notifyGlobalDownloadFromNative(int what, long curBytes, long totalBytes, String dirPath,
                                          int[] currentIndexes, int[] nextIndexes) {
        // Read once into a local, so a concurrent unregister cannot null it between the check and
        // the call.
        TGRPGlobalDownloadListener globalDownloadListener = this.globalListener;
        // Codes 9 to 12 are handled. Codes 12 and 10 never read the index arrays, so those may be
        // empty for them.
        switch (what) {
            case 12:
                if (globalDownloadListener != null) {
                    globalDownloadListener.onAllResDownloadSuccess();
                }
                break;
            case 9:
                if (globalDownloadListener != null) {
                    // Only the current index list is used for the queue-add event; nextIndexes
                    // is ignored.
                    ResInfo[] resInfoList = new ResInfo[currentIndexes.length];
                    for (int i = 0; i < currentIndexes.length; i++) {
                        resInfoList[i] = resInfos.get(currentIndexes[i]);
                    }
                    globalDownloadListener.onAddToDownloadQueue(resInfoList);
                }
                break;
            case 11:
                if (globalDownloadListener != null) {
                    ResInfo[] resInfoList = new ResInfo[currentIndexes.length];
                    ResInfo[] nextResInfoList = new ResInfo[nextIndexes.length];
                    for (int i = 0; i < currentIndexes.length; i++) {
                        resInfoList[i] = resInfos.get(currentIndexes[i]);
                    }
                    for (int i = 0; i < nextIndexes.length; i++) {
                        nextResInfoList[i] = resInfos.get(nextIndexes[i]);
                    }
                    // curBytes is narrowed to int here as well, with the same 32-bit limit as
                    // onBatchEnd.
                    globalDownloadListener.onDownloadQueueEmpty(resInfoList, nextResInfoList, (int)curBytes, dirPath);
                }
                break;
            case 10:
                if (globalDownloadListener != null) {
                    // Both byte counts reach the listener as longs, unlike the queue-empty event.
                    globalDownloadListener.onProgress(curBytes, totalBytes);
                }
                break;
        }
    }

    /**
     * 资源文件下载时native调用,用于回调资源文件下载信息
     * @param what 回调状态
     * @param index 当前资源列表index
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    private void notifyResDownloadFromNative(int what, int index, int errorCode, String errorMsg,
                                             long currentDownloadedResInfo, long nextDownloadResInfo) {
    }

    /**
     * 资源校验时回调校验结果
     * @param what 回调类型
     * @param batchId 批量任务ID
     * @param prevIndexes 资源 index 列表
     * @param latestIndexes 资源 index 列表
     */
    void dispatchResCheckEvent(int what, int batchId, int index, int totalBytes,
                                          int[] prevIndexes, int[] latestIndexes) {
        // Looked up before the switch. With no listener the index arrays are never read, so they
        // are unused in that case.
        ResCheckListener listener = resCheckListeners.get(batchId);
        if (listener == null) {
            return;
        }

        switch (what) {
            case 13:
                listener.onResCheckStart(batchId);
                break;

            case 14:
                // index and totalBytes are passed through unchanged, as ints rather than the long
                // byte counts used by batch events.
                listener.onResCheckProgress(batchId, index, totalBytes);
                break;

            case 15:
                // Only the end event reads the two index arrays. A null entry in either result
                // means that index has no table entry.
                ResInfo[] prevResInfo = new ResInfo[prevIndexes.length];
                ResInfo[] latestResInfo = new ResInfo[latestIndexes.length];
                for (int i = 0; i < prevIndexes.length; i++) {
                    prevResInfo[i] = resInfos.get(prevIndexes[i]);
                }
                for (int i = 0; i < latestIndexes.length; i++) {
                    latestResInfo[i] = resInfos.get(latestIndexes[i]);
                }
                listener.onResCheckEnd(batchId, prevResInfo, latestResInfo);
                break;
        }
    }

    // The engine's entry points (once native methods, now the Java TGRPEngine)

    private long nativeGetNativeTGRPDownloader(String bizName, String fileDir, String programLabel) {
        // Passes this instance so the engine can reach the callback methods above. The returned
        // value is the handle later given to TGRPEngine.of.
        return TGRPEngine.create(this, bizName, fileDir, programLabel);
    }

    private void nativeDeleteNativeTGRPDownloader(String bizName, String fileDir, String programLabel) {
        // The engine is identified by the same three strings as at creation.
        TGRPEngine.release(bizName, fileDir, programLabel);
    }

    private void nativeSetMaxParallelCount(long nativeHandle, int count) {
        // Each wrapper looks up the engine again through TGRPEngine.of rather than holding the
        // engine object.
        TGRPEngine.of(nativeHandle).setMaxParallelCount(count);
    }

    private void nativeSetOnlyWifi(long nativeHandle, boolean onlyWifi) {
        TGRPEngine.of(nativeHandle).setOnlyWifi(onlyWifi);
    }

    private void nativeSetThrottleNetSpeed(long nativeHandle, long speed) {
        TGRPEngine.of(nativeHandle).setThrottleNetSpeed(speed);
    }

    private void nativeSetRetryTime(long nativeHandle, int cnt) {
        TGRPEngine.of(nativeHandle).setRetryTime(cnt);
    }

    private void nativeInit(long nativeHandle, String absPath, String[] resUrls, String[] md5List, String[] resPathArray, String libId, String cdnPublicKey) {
        TGRPEngine.of(nativeHandle).init(absPath, resUrls, md5List, resPathArray, libId, cdnPublicKey);
    }

    private boolean nativeIsInited(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).isInited();
    }

    private boolean nativeIsIniting(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).isIniting();
    }

    private int nativeGetResCount(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).getResCount();
    }

    private void nativeGetResInfoList(long nativeHandle) {
        // Called only from setResInfoList, right after the table is cleared.
        TGRPEngine.of(nativeHandle).reportResInfoList();
    }

    private void nativeGetOldDeleteResInfoList(long nativeHandle) {
        // The engine deletes the files of dropped or changed resources while it loads the pack.
    }

    private String nativeGetResInfoResPath(long nativeHandle, int index) {
        return TGRPEngine.of(nativeHandle).getResPath(index);
    }

    private String nativeGetResInfoMd5(long nativeHandle, int index) {
        return TGRPEngine.of(nativeHandle).getMd5(index);
    }

    private long nativeGetListResDataTotalBytes(long nativeHandle, int[] indexList) {
        return TGRPEngine.of(nativeHandle).totalBytes(indexList);
    }

    private long nativeGetListResDataTotalBytesByBatchId(long nativeHandle, int batchId) {
        // Two engine calls: first the batch's index list, then a size sum over it. The batch total
        // therefore uses the same summing routine as the list total.
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        return engine.totalBytes(engine.batchIndexes(batchId));
    }

    private long nativeGetAllResDataTotalBytes(long nativeHandle) {
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        // Selector 0 is the list used for the all-resource totals. getDownloadedResInfoList and
        // getNotDownloadedResInfoList pass 1 and 2.
        return engine.totalBytes(engine.listIndexes(0));
    }

    private long nativeGetListResDataDownloadedBytes(long nativeHandle, int[] indexList) {
        return TGRPEngine.of(nativeHandle).downloadedBytes(indexList);
    }

    private long nativeGetListResDataDownloadedBytesBatchId(long nativeHandle, int batchId) {
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        return engine.downloadedBytes(engine.batchIndexes(batchId));
    }

    private long nativeGetAllResDataDownloadedBytes(long nativeHandle) {
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        // Same selector-0 list as the all-resource total, summed over downloaded bytes instead.
        return engine.downloadedBytes(engine.listIndexes(0));
    }

    private long nativeGetTotalBytesByLabel(long nativeHandle, String label) {
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        // The label is resolved through indexesByLabel, the same list that getResInfoListByLabel
        // maps into ResInfo objects.
        return engine.totalBytes(engine.indexesByLabel(label));
    }

    private long nativeGetDownloadedBytesByLabel(long nativeHandle, String label) {
        TGRPEngine engine = TGRPEngine.of(nativeHandle);
        return engine.downloadedBytes(engine.indexesByLabel(label));
    }

    private boolean nativeIsResFileDownloaded(long nativeHandle, String resPath) {
        return TGRPEngine.of(nativeHandle).isDownloaded(resPath);
    }

    private boolean nativeIsResFileCorrect(long nativeHandle, String resPath) {
        return TGRPEngine.of(nativeHandle).isCorrect(resPath);
    }

    private int[] nativeGetDownloadedResInfoList(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).listIndexes(1);
    }

    private int[] nativeGetNotDownloadedResInfoList(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).listIndexes(2);
    }

    private int [] nativeGetResInfoListByLabel(long nativeHandle, String label) {
        return TGRPEngine.of(nativeHandle).indexesByLabel(label);
    }

    private BatchDownloadInfo nativeGetBatchDownloadInfo(long nativeHandle, int batchId) {
        return TGRPEngine.of(nativeHandle).getBatchDownloadInfo(batchId);
    }

    private int nativeCreateBatchAllRes(long nativeHandle, boolean calcMd5) {
        return TGRPEngine.of(nativeHandle).createBatchAll(calcMd5);
    }

    private int nativeCreateBatchResList(long nativeHandle, int[] indexList, boolean calcMd5) {
        // The engine's createBatch takes a list, so the int array is converted with
        // TGRPEngine.toList first.
        return TGRPEngine.of(nativeHandle).createBatch(TGRPEngine.toList(indexList), calcMd5);
    }

    private int nativeCreateBatchInDirectory(long nativeHandle, String resPathPrefix, boolean calcMd5) {
        return TGRPEngine.of(nativeHandle).createBatchInDirectory(resPathPrefix, calcMd5);
    }

    private int nativeCreateBatchByLabel(long nativeHandle, String label, boolean calcMd5) {
        return TGRPEngine.of(nativeHandle).createBatchByLabel(label, calcMd5);
    }

    private int nativeExcludeResFromBatch(long nativeHandle, int batchId, int[] indexList) {
        // Returns the engine's result unchanged; an empty index array is still forwarded.
        return TGRPEngine.of(nativeHandle).exclude(batchId, indexList);
    }

    private void nativeSetUseMultiRange(long nativeHandle, boolean flag) {
        // The engine asks for each file in one range; there is nothing to switch.
    }

    private void nativeSetPriority(long nativeHandle, int priority, int batchId, int order) {
        TGRPEngine.of(nativeHandle).setPriority(priority, batchId, order);
    }

    private int[] nativeGetDownloadingBatchSequence(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).getDownloadingBatchSequence();
    }

    private int nativeGetDownloadingBatchId(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).getDownloadingBatchId();
    }

    private void nativeStartDownload(long nativeHandle, int batchId) {
        TGRPEngine.of(nativeHandle).startDownload(batchId);
    }

    private void nativePauseDownload(long nativeHandle, int batchId) {
        TGRPEngine.of(nativeHandle).pause(batchId);
    }

    private boolean nativeDeleteRes(long nativeHandle, String resPath) {
        return TGRPEngine.of(nativeHandle).deleteRes(resPath);
    }

    private int nativeResCheck(long nativeHandle, int batchId) {
        return TGRPEngine.of(nativeHandle).resCheck(batchId);
    }

    private String nativeGetAbsPath(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).getAbsPath();
    }

    private int[] nativeGetDownloadingResInfo(long nativeHandle) {
        return TGRPEngine.of(nativeHandle).getDownloadingResInfo();
    }

    private int nativeGetDownloadingFileCount(long nativeHandle) {
        // Counts the entries rather than asking for a separate count, so the count and the
        // downloading-index array come from the same engine query.
        return TGRPEngine.of(nativeHandle).getDownloadingResInfo().length;
    }

    int nativeGetResInfo(long nativeHandle, String path) {
        // getResInfo treats an Integer.MAX_VALUE result from this call as an unknown path.
        return TGRPEngine.of(nativeHandle).indexOf(path);
    }

    private void nativeClearResNotInBatch(long nativeHandle) {
        TGRPEngine.of(nativeHandle).clearResNotInBatch();
    }

    void nativeResInfoListener(long nativeHandle, boolean enable) {
        // The engine reports no per-resource events to switch on or off.
    }

    private void nativeSetFileSystem(long nativeHandle, long fileSystem) {
        // The engine writes through java.io.File; it has no file system to swap.
    }

    private void nativeClearBatchInfo(long nativeHandle, int batchId) {
        // 0 is the batch id that clearBatchInfo() passes here to clear every batch.
        TGRPEngine.of(nativeHandle).clearBatchInfo(batchId);
    }
}
