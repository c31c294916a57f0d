package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as a launcher would: the manifest's launcher activity, up to resumed.
 * With -Drobolectric.logging=stdout its log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {
    @Test
    public void launcherStartsThePlayerActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        UnityPlayerActivity activity = (UnityPlayerActivity) Robolectric.buildActivity(UnityPlayerActivity.class, launch)
                .setup().get();
        assertEquals("com.play.rogt", activity.getPackageName());
        assertEquals("onCreate", ShadowLog.getLogsForTag("DorteNor").get(0).msg);
    }
}
