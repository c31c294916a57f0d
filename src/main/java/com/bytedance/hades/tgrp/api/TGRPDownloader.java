/*
 * Declares the whole life of a resource pack: init registers an InitConfig; after that, resources
 * can be listed, measured in bytes and checked on disk, grouped into batches (all, a list, a path
 * prefix or a label), and driven with start, pause and priority calls. Listener and setting
 * methods return a TGRPDownloader, so calls can be chained; batch-scoped calls take the id that a
 * create call returned.
 */
package com.bytedance.hades.tgrp.api;

/**
 * One business's resource pack: a list of (url, md5, relative path) under a root folder,
 * downloaded in batches. Batch ids are positive; a call that can't make a batch returns -1.
 */
public interface TGRPDownloader {

    /**
     * The pack to register: parallel arrays of urls, md5s and relative paths, and the root folder.
     */
    class InitConfig {
        /**
         * The root folder that every relative path in resPathArray sits under.
         */
        private final String absPath;
        private final String[] resUrls;
        private final String[] md5List;
        private final String[] resPathArray;
        private final Object libId;
        private final String cdnPublicKey;

        /**
         * The arrays are stored by reference and their lengths are not compared, so the caller
         * must pass arrays of matching length and not change them afterwards.
         */
        public InitConfig(String absPath, String[] resUrls, String[] md5List, String[] resPathArray,
                          Object libId, String cdnPublicKey) {
            this.absPath = absPath;
            this.resUrls = resUrls;
            this.md5List = md5List;
            this.resPathArray = resPathArray;
            this.libId = libId;
            this.cdnPublicKey = cdnPublicKey;
        }

        public String getAbsPath() {
            return absPath;
        }

        public String[] getResUrls() {
            return resUrls;
        }

        public String[] getMd5List() {
            return md5List;
        }

        public String[] getResPathArray() {
            return resPathArray;
        }

        public Object getLibId() {
            return libId;
        }

        public String getCdnPublicKey() {
            return cdnPublicKey;
        }
    }

    /**
     * A batch's state: 0 created, 1 queued, 2 downloading, 3 paused, 4 ended.
     */
    class BatchDownloadInfo {
        public final int batchId;
        public final int status;
        public final long curBytes;
        public final long totalBytes;

        /**
         * All fields are final, so a batch's later state needs a fresh getBatchDownloadInfo call;
         * progress is curBytes over totalBytes, e.g. 40 of 160 is 25 percent.
         */
        public BatchDownloadInfo(int batchId, int status, long curBytes, long totalBytes) {
            this.batchId = batchId;
            this.status = status;
            this.curBytes = curBytes;
            this.totalBytes = totalBytes;
        }
    }

    TGRPDownloader registerInitListener(TGRPInitListener initListener);

    TGRPDownloader unregisterInitListener();

    /**
     * Batch and resource-check listeners are keyed by batch id, and their unregister calls take
     * only that id.
     */
    TGRPDownloader registerBatchListener(int batchId, TGRPBatchDownloadListener downloadListener);

    TGRPDownloader unregisterBatchListener(int batchId);

    /**
     * The global listener and the init listener have no key, so their unregister calls take no
     * argument.
     */
    TGRPDownloader registerGlobalDownloadListener(TGRPGlobalDownloadListener downloadListener);

    TGRPDownloader unregisterGlobalDownloadListener();

    TGRPDownloader registerResCheckListener(int batchId, ResCheckListener resCheckListener);

    TGRPDownloader unregisterResCheckListener(int batchId);

    TGRPDownloader setMaxParallelCount(int parallelCount);

    TGRPDownloader setOnlyWifi(boolean onlyWifi);

    TGRPDownloader setThrottleNetSpeed(long speed);

    TGRPDownloader setRetryTime(int cnt);

    void init(InitConfig initConfig);

    boolean isInited();

    boolean isIniting();

    int getResCount();

    ResInfo getResInfo(String resPath);

    ResInfo[] getResInfoList();

    ResInfo[] getDownloadedResInfoList();

    ResInfo[] getNotDownloadedResInfoList();

    ResInfo[] getResInfoListByLabel(String label);

    BatchDownloadInfo getBatchDownloadInfo(int batchId);

    /**
     * Byte totals come in three scopes: a given list, every registered resource, or one label.
     */
    long getListResDataTotalBytes(ResInfo[] resInfos);

    long getAllResDataTotalBytes();

    long getListResDataDownloadedBytes(ResInfo[] resInfos);

    long getAllResDataDownloadedBytes();

    long getTotalBytesByLabel(String label);

    long getDownloadedBytesByLabel(String label);

    /**
     * Each per-resource query takes either a relative path or a ResInfo.
     */
    boolean isResFileDownloaded(String resPath);

    boolean isResFileDownloaded(ResInfo resInfo);

    boolean isResFileCorrect(String resPath);

    boolean isResFileCorrect(ResInfo resInfo);

    int createBatchByAllRes();

    /**
     * Every batch-creating call comes both with and without a trailing calcMd5 flag.
     */
    int createBatchByAllRes(boolean calcMd5);

    int createBatchByResList(ResInfo[] resInfos);

    int createBatchByResList(ResInfo[] resInfos, boolean calcMd5);

    int createBatchByDirectory(String resPathPrefix);

    int createBatchByDirectory(String resPathPrefix, boolean calcMd5);

    int createBatchByLabel(String label);

    int createBatchByLabel(String label, boolean calcMd5);

    int excludeResFromBatch(int batchId, ResInfo[] excludeResList);

    /**
     * Each deprecated download call takes the same selection as a create call (all, a list, a path
     * prefix or a label), optionally with a batch listener and a calcMd5 flag.
     */
    @Deprecated
    int downloadAllRes();

    @Deprecated
    int downloadAllRes(TGRPBatchDownloadListener batchDownloadListener);

    @Deprecated
    int downloadAllRes(TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5);

    @Deprecated
    int downloadResList(ResInfo[] resInfos);

    @Deprecated
    int downloadResList(ResInfo[] resInfos, TGRPBatchDownloadListener batchDownloadListener);

    @Deprecated
    int downloadResList(ResInfo[] resInfos, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5);

    @Deprecated
    int downloadResInDirectory(String resPathPrefix);

    @Deprecated
    int downloadResInDirectory(String resPathPrefix, TGRPBatchDownloadListener batchDownloadListener);

    @Deprecated
    int downloadResInDirectory(String resPathPrefix, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5);

    @Deprecated
    int downloadByLabel(String label);

    @Deprecated
    int downloadByLabel(String label, TGRPBatchDownloadListener batchDownloadListener);

    @Deprecated
    int downloadByLabel(String label, TGRPBatchDownloadListener batchDownloadListener, boolean calcMd5);

    void setPriority(int priority, int batchId);

    /**
     * This interface does not fix the ranges of priority and order.
     */
    void setPriority(int priority, int batchId, int order);

    int getDownloadingBatchId();

    int[] getDownloadingBatchSequence();

    void startDownload(int batchId);

    void pauseDownload();

    /**
     * Pause comes in two forms: one with no id and one for a single batch id, matching
     * startDownload's argument.
     */
    void pauseDownload(int batchId);

    boolean deleteRes(String resPath);

    boolean deleteRes(ResInfo resInfo);

    /**
     * Pairs with registerResCheckListener, which takes the same batch id.
     */
    int resCheck(int batchId);

    void clearResNotInBatch();

    void setFileSystem(long fileSystem);

    void clearBatchInfo(int batchId);

    void clearBatchInfo();
}
