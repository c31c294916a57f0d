package com.bytedance.ttgame.module.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bytedance.cloudplay.bussiness.debug.DebugManager;
import com.bytedance.cloudplay.message.CloudMessageService;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdk;
import com.bytedance.msgsdk.business.gsdk.GsdkMsgManager;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
    private static final String TUNNEL = "cloud";
    private Application app;

    @Before
    public void freshProcess() {
        // one process per test: the SDK's singletons start empty
        ReflectionHelpers.setStaticField(BootManager.class, "appContext", null);
        ReflectionHelpers.setStaticField(GsdkMsgManager.class, "sMsgManager", ReflectionHelpers.callConstructor(GsdkMsgManager.class));
        ReflectionHelpers.setStaticField(MsgSdk.class, "instance", null);
        DebugManager.SingletonInstance.instance = null;
        DebugManager.isDebug = false;
        DebugManager.isShowed = false;
        UnityPlayer.messages.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** Installs the cloud device's message service under a name of its own app. */
    private CloudMessageService installPeer(String name) {
        ComponentName component = new ComponentName("com.example.cloudclient", name);
        CloudMessageService peer = Robolectric.setupService(CloudMessageService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(CloudMessageService.ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(component, peer.onBind(new Intent(CloudMessageService.ACTION)));
        return peer;
    }

    private UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String call(String callName, String params) {
        String result = GBridgeManager.call(TUNNEL, callName, params);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static JSONObject lastEvent(String event) throws Exception {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String[] message = UnityPlayer.messages.get(i);
            if (message[0].equals(TUNNEL) && message[1].equals(event)) {
                return new JSONObject(message[2]);
            }
        }
        return null;
    }

    private static List<JSONObject> monitorEvents() {
        return SDKMonitorUtils.getInstance("3192").events;
    }

    @Test
    public void messagingStartsAtBootAndTheBridgeAnswersFromTheCloud() throws Exception {
        CloudMessageService peer = installPeer("Messages");
        peer.devicePlatform = "ios";
        start();
        assertEquals("true", call("isCloudGameRuntime", "{}"));
        assertEquals("ios", call("getCloudGameClientType", null));

        JSONObject clientInfo = monitorEvents().get(monitorEvents().size() - 1);
        assertEquals("msgsdk_gsdk_client_info", clientInfo.getString("service"));
        JSONObject category = clientInfo.getJSONObject("category");
        assertEquals("ios", category.getString("client_type"));
        assertEquals(app.getPackageName(), category.getString("game_id"));
        assertEquals("1.2.0-rc.1-oversea", category.getString("sdk_version"));
        assertEquals("bytemsgsdk_gsdk", clientInfo.getJSONObject("common").getString("channel"));
    }
}
