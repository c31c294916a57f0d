/*
 * Empty callbacks that a sync listener overrides; the stub GsdkGeckoManager's sync calls only
 * onCheckServerVersionFail.
 */
package com.bytedance.ttgame.gecko;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/** Stand-in for the offline-package SDK (Gecko): the steps of a channel sync; each does nothing. */
public class GsdkGeckoSyncListener {
    public void onCheckServerVersionSuccess(Map<String, List<Pair<String, Long>>> requestMap,
                                            Map<String, List<GsdkGeckoUpdatePackage>> responseMap) {
    }

    public void onCheckServerVersionFail(Map<String, List<Pair<String, Long>>> requestMap, Throwable e) {
    }

    public void onDownloadSuccess(GsdkGeckoUpdatePackage updatePackage) {
    }

    public void onDownloadFail(GsdkGeckoUpdatePackage updatePackage, Throwable e) {
    }

    public void onActivateSuccess(GsdkGeckoUpdatePackage updatePackage) {
    }

    public void onActivateFail(GsdkGeckoUpdatePackage updatePackage, Throwable e) {
    }

    public void onUpdateStart(GsdkGeckoUpdatePackage updatePackage) {
    }

    public void onUpdateFailed(GsdkGeckoUpdatePackage updatePackage, Throwable e) {
    }

    public void onUpdateSuccess(String channel, long version) {
    }
}
