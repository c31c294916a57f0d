package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.gamelive.framework.settings.SettingsManager;
import com.bytedance.ttgame.gamelive.framework.settings.SettingsServer;
import com.bytedance.ttgame.gamelive.framework.utils.SharedPrefsUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

/**
 * Starts the program as a launcher would: the settings server stand-in beside it, then the
 * manifest's launcher activity, up to resumed. With -Drobolectric.logging=stdout its log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    /** Starts the settings server stand-in and points the live framework's settings host at it. */
    public static HttpServer startSettingsServer(Context context) throws IOException {
        HttpServer server = SettingsServer.start();
        SharedPrefsUtils.put(SettingsManager.SETTINGS_HOST_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/", context);
        return server;
    }

    @Test
    public void launcherStartsThePlayerActivity() throws IOException {
        startSettingsServer(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        UnityPlayerActivity activity = (UnityPlayerActivity) Robolectric.buildActivity(UnityPlayerActivity.class, launch)
                .setup().get();
        assertEquals("com.play.rogt", activity.getPackageName());
        assertEquals("onCreate", ShadowLog.getLogsForTag("DorteNor").get(0).msg);
    }
}
