package com.bytedance.ttgame.main.internal;

import android.content.Context;

/** The SDK core as the modules see it: app context, device ids and settings. */
public interface IMainInternalService {
    Context getAppContext();

    String getDeviceId();

    String getInstallId();

    String getPangoLinkChannel(Context context);

    boolean isDebug();

    SdkConfig getSdkConfig();
}
