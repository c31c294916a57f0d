/*
 * Supplies app identity to Cronet. initAdapters builds one instance from a DownloaderDepend, keeps
 * it in the static field and registers it with both Cronet managers. Device id, app id and channel
 * are read from the depend on each call, the app name comes from the label resource, and the
 * remaining overrides return fixed values.
 */
package com.bytedance.hades.downloader.impl.ttnet;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.hades.downloader.api.DownloaderDepend;

import org.chromium.CronetAppProviderManager;
import org.chromium.CronetDependManager;

public class DownloaderCronetAdapter extends com.bytedance.ttnet.cronet.a_2 {

    public static DownloaderCronetAdapter instance;

    public static void initAdapters(DownloaderDepend depend) {
        try {
            instance = new DownloaderCronetAdapter(depend);
            CronetDependManager.inst().setAdapter(instance);
            CronetAppProviderManager.inst().setAdapter(instance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private Context appContext;
    private DownloaderDepend depend;

    private DownloaderCronetAdapter(DownloaderDepend depend) {
        // Keeps the application context rather than the caller's, so getAppLabel reads the
        // app-wide package and resources.
        appContext = depend.getContext().getApplicationContext();
        this.depend = depend;
    }

    @Override
    public String getDeviceId() {
        return depend.getDeviceId();
    }

    @Override
    public String getBypassBOEJSON() {
        return "";
    }

    @Override
    public String getAppId() {
        return depend.getAppId();
    }

    @Override
    public String getAppName() {
        return getAppLabel(appContext);
    }

    @Override
    public String getChannel() {
        return depend.getAppChannel();
    }

    private String getAppLabel(Context context) {
        try {
            String packName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
            // labelRes is 0 when the label is not a resource; getString then throws and the name
            // falls back to an empty string.
            int label = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getGetDomainDefaultJSON() {
        return "";
    }

    @Override
    public boolean loggerDebug() {
        return true;
    }

}
