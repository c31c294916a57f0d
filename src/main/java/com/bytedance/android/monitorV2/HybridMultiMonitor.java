package com.bytedance.android.monitorV2;

import android.app.Activity;
import android.app.Application;

import com.bytedance.android.monitorV2.base.ReportInterceptor;
import com.bytedance.android.monitorV2.hybridSetting.HybridSettingManager;
import com.bytedance.android.monitorV2.hybridSetting.entity.HybridSettingIdentity;
import com.bytedance.android.monitorV2.logger.MonitorLogger;
import com.bytedance.android.monitorV2.util.ErrorReporter;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The monitor's entry: keeps the application, the settings identity and the settings loaded for
 * it, and the report interceptors. Usable before init: the settings are then empty, so every
 * report is dropped for want of a bid config.
 */
public class HybridMultiMonitor {

    private static final String TAG = "HybridMultiMonitor";
    private static final HybridMultiMonitor INSTANCE = new HybridMultiMonitor();

    private final HybridSettingManager hybridSettingManager = new HybridSettingManager();
    private final List<ReportInterceptor> interceptors = new CopyOnWriteArrayList<>();
    private final Map<Activity, Boolean> tracedActivities =
            Collections.synchronizedMap(new WeakHashMap<>());
    private Application application;
    private HybridSettingIdentity config;

    public static HybridMultiMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        MonitorLogger.i(TAG, "init");
        if (config != null) {
            hybridSettingManager.load(application, config);
        }
    }

    /**
     * Keeps the identity and loads the settings for it (once init has given the application).
     */
    public void setConfig(HybridSettingIdentity config) {
        this.config = config;
        if (application != null) {
            hybridSettingManager.load(application, config);
        }
    }

    public HybridSettingManager getHybridSettingManager() {
        return hybridSettingManager;
    }

    public void registerReportInterceptor(ReportInterceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * Hands the report to each interceptor; one that throws does not stop the others.
     */
    public void notifyReportInterceptor(String service, String eventType, String containerType, JSONObject data) {
        for (ReportInterceptor interceptor : interceptors) {
            try {
                interceptor.onReport(service, eventType, containerType, data);
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
        }
    }

    /**
     * Marks the page's activity as traced, once per activity.
     */
    public void wrapTouchTraceCallback(Activity activity) {
        if (tracedActivities.put(activity, Boolean.TRUE) == null) {
            MonitorLogger.i(TAG, "trace " + activity.getClass().getName());
        }
    }
}
