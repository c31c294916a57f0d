/*
 * Exercises the cloud-game module end to end under Robolectric, using a fake peer message service
 * that the SDK binds to when the game activity boots. Tests reset the SDK's static singletons,
 * install the peer with whatever flags they need, start the activity, then drive the module
 * through GBridgeManager calls on the "cloud" tunnel or through ICloudGameService directly. They
 * check results through three channels: the messages sent to the game player, the events recorded
 * by the monitor instance, and the peer's own recorded logins and messages. The final test runs a
 * DataStream and its reader on real threads and checks that closing ends both.
 */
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
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;

import com.bytedance.cloudplay.bussiness.debug.DebugActivity;
import com.bytedance.cloudplay.bussiness.debug.DebugManager;
import com.bytedance.cloudplay.bussiness.debug.LogBean;
import com.bytedance.cloudplay.bytemsgsdk.DataStream;
import com.bytedance.cloudplay.bytemsgsdk.DataStreamReader;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;
import com.bytedance.cloudplay.message.CloudMessageService;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdk;
import com.bytedance.msgsdk.business.gsdk.GsdkMsgManager;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.account.Proxy__AccountService;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
    /**
     * Every bridge call goes through this tunnel, and lastEvent only matches player messages sent
     * on it.
     */
    private static final String TUNNEL = "cloud";
    private Application app;

    @Before
    public void freshProcess() {
        // one process per test: the SDK's singletons start empty
        ReflectionHelpers.setStaticField(BootManager.class, "appContext", null);
        // The message manager is replaced with a new instance rather than nulled, while MsgSdk and
        // DebugManager are cleared so they rebuild on next use. This method is also called in the
        // middle of a test to simulate a second process.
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
        // The service is registered under the peer's own component with an intent filter for
        // CloudMessageService.ACTION. Its binder is then mapped to that component, so when the SDK
        // binds by action during boot, it reaches this peer instance.
        ComponentName component = new ComponentName("com.example.cloudclient", name);
        CloudMessageService peer = Robolectric.setupService(CloudMessageService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(CloudMessageService.ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(component, peer.onBind(new Intent(CloudMessageService.ACTION)));
        return peer;
    }

    /**
     * Idling the main looper after setup lets the boot-time binding and handshake with the peer
     * finish before the test calls anything.
     */
    private UnityPlayerActivity start() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the bridge's synchronous answer, then idles the main looper so any events the call
     * posted reach the player before they are checked.
     */
    private static String call(String callName, String params) {
        String result = GBridgeManager.call(TUNNEL, callName, params);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Scans the player messages from the newest entry back and parses the payload of the first one
     * on this tunnel with the given event name. Each entry holds the tunnel, the event name and a
     * JSON string, in that order. Returns null if there is no match.
     */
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
        // Every monitor event the SDK recorded under instance "3192", oldest first.
        return SDKMonitorUtils.getInstance("3192").events;
    }

    @Test
    public void messagingStartsAtBootAndTheBridgeAnswersFromTheCloud() throws Exception {
        // The peer reports "ios", and both the bridge and the client-info monitor event have to
        // echo it.
        CloudMessageService peer = installPeer("Messages");
        peer.devicePlatform = "ios";
        start();
        assertEquals("true", call("isCloudGameRuntime", "{}"));
        assertEquals("ios", call("getCloudGameClientType", null));

        // The newest monitor event after boot must be the client info, whose category carries the
        // client type, the app's package as game_id and the SDK version.
        JSONObject clientInfo = monitorEvents().get(monitorEvents().size() - 1);
        assertEquals("msgsdk_gsdk_client_info", clientInfo.getString("service"));
        JSONObject category = clientInfo.getJSONObject("category");
        assertEquals("ios", category.getString("client_type"));
        assertEquals(app.getPackageName(), category.getString("game_id"));
        assertEquals("1.2.0-rc.1-oversea", category.getString("sdk_version"));
        assertEquals("bytemsgsdk_gsdk", clientInfo.getJSONObject("common").getString("channel"));
    }

    @Test
    public void notACloudRuntimeWithoutOneServiceOrWithARefusedKey() throws Exception {
        // With no peer installed, the runtime check says "false", the client type is "unknown",
        // and a cloud login fails at once with -101025.
        UnityPlayerActivity activity = start();
        assertEquals("false", call("isCloudGameRuntime", "{}"));
        assertEquals("unknown", call("getCloudGameClientType", "{}"));
        UserInfoResult[] failed = new UserInfoResult[1];
        service().cloudGameLogin(activity, callback(null, failed));
        assertEquals(-101025, failed[0].gsdkError.getCode());

        // freshProcess resets the singletons so the second half boots as if in a new process. A
        // peer that refuses access must also leave the runtime check at "false".
        freshProcess();
        installPeer("Refusing").refuseAccess = true;
        start();
        assertEquals("false", call("isCloudGameRuntime", "{}"));
    }

    @Test
    public void cloudLoginHandsTheTokenToTheAccountServiceAndTellsTheClient() throws Exception {
        CloudMessageService peer = installPeer("Messages");
        // With loginInConfig set, the first login takes its token from the peer's config
        // ("way_config"). The fake account service refuses it, and the refusal reaches both the
        // callback and the peer's loginResults.
        peer.loginInConfig = true;
        UnityPlayerActivity activity = start();
        UserInfoResult[] succeeded = new UserInfoResult[1];
        UserInfoResult[] failed = new UserInfoResult[1];
        service().cloudGameLogin(activity, callback(succeeded, failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(succeeded[0]);
        assertEquals(Proxy__AccountService.CODE_REFUSED, failed[0].gsdkError.getCode());
        assertTrue(ShadowLog.getLogsForTag("AccountService").get(0).msg.contains("type 0 with a token: true"));
        assertEquals(Proxy__AccountService.CODE_REFUSED, new JSONObject(peer.loginResults.get(0)).getInt("code"));
        assertEquals("way_config", monitorEvents("msgsdk_gsdk_auth_result").get(0).getJSONObject("category").getString("result_way"));
        assertEquals("-1", monitorEvents("msgsdk_gsdk_login_result").get(0).getJSONObject("category").getString("result_code"));

        // the config's token is used once; the next login asks the client
        service().cloudGameLogin(activity, callback(succeeded, failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Proxy__AccountService.CODE_REFUSED, failed[0].gsdkError.getCode());
        // The second auth result is the one from the command path: a token obtained by asking the
        // client.
        JSONObject authResult = monitorEvents("msgsdk_gsdk_auth_result").get(1).getJSONObject("category");
        assertEquals("token", authResult.getString("result_type"));
        assertEquals("way_cmd", authResult.getString("result_way"));

        // When the peer answers with an auth code instead, the login fails with -103, and that
        // code is also reported back to the peer as its third login result.
        peer.loginWithAuthCode = true;
        service().cloudGameLogin(activity, callback(succeeded, failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-103, failed[0].gsdkError.getCode());
        assertEquals(-103, new JSONObject(peer.loginResults.get(2)).getInt("code"));

        failed[0] = null;
        // cloudGameLoginV2 must not report a failure here, while cloudGamePay still answers -103.
        service().cloudGameLoginV2(activity, callback(succeeded, failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        int[] payCode = new int[1];
        service().cloudGamePay(activity, new JSONObject(), (code, message, extra) -> payCode[0] = code);
        assertEquals(-103, payCode[0]);
    }

    @Test
    public void customMessagesBothWaysAndTheConfigReachTheGame() throws Exception {
        CloudMessageService peer = installPeer("Messages");
        start();
        // The listener is set first, so messages from the client are forwarded to the game as
        // requestCloudMsgRevEvent.
        call("setCloudGameMessageListener", "{}");
        // A sent message reaches the peer, and the game gets a send event with code 0 and a
        // non-empty messageId.
        call("sendCloudGameMessage", "{\"message\":\"hello client\"}");
        assertEquals(List.of("hello client"), peer.customMessages);
        JSONObject sent = lastEvent("requestCloudMsgSendEvent");
        assertEquals(0, sent.getInt("code"));
        assertFalse(sent.getString("messageId").isEmpty());

        // A custom message arrives wrapped, with its text under "data" in a JSON string, while
        // plain text arrives as the message itself.
        peer.sendCustomMessage("hello game");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject received = lastEvent("requestCloudMsgRevEvent");
        assertEquals("hello game", new JSONObject(received.getString("message")).getString("data"));
        peer.sendText("plain words");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("plain words", lastEvent("requestCloudMsgRevEvent").getString("message"));

        // A payload that does not parse as JSON adds no player message and does not break the
        // connection, since the runtime check still answers "true".
        int before = UnityPlayer.messages.size();
        peer.send("client", "{broken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, UnityPlayer.messages.size());
        assertEquals("true", call("isCloudGameRuntime", "{}"));

        // The config event reports client_type "android" and leaves out cloud_game_open_info.
        call("getCloudGameConfigInfo", "{}");
        JSONObject config = lastEvent("requestCloudConfigEvent");
        assertEquals("android", config.getString("client_type"));
        assertFalse(config.has("cloud_game_open_info"));
    }

    @Test
    public void debugPanelListsSentReceivedEventAndLogEntries() throws Exception {
        CloudMessageService peer = installPeer("Messages");
        // A debug flag of 1 from the peer, together with overlay permission, makes the SDK show
        // the floating debug panel during boot.
        peer.debugFlag = 1;
        ShadowSettings.setCanDrawOverlays(true);
        UnityPlayerActivity activity = start();
        call("sendCloudGameMessage", "{\"message\":\"hello client\"}");
        service().cloudGameLogin(activity, callback(null, new UserInfoResult[1]));
        shadowOf(Looper.getMainLooper()).idle();

        DebugManager panel = DebugManager.getInstance(app);
        assertTrue(DebugManager.isShowed);
        // A down followed by an up on the floating view counts as a tap, and the tap starts
        // DebugActivity with the panel's entries.
        panel.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        assertEquals(panel.allList.size(), debug.logList.getCount());

        // The Send tab lists only sent entries in order: the custom message first, then the
        // login's message with pod_did.
        debug.sendMessageLog.performClick();
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < debug.logList.getCount(); i++) {
            assertEquals("Send", ((LogBean) debug.logList.getItemAtPosition(i)).getType());
            sent.add(((LogBean) debug.logList.getItemAtPosition(i)).getData());
        }
        assertTrue(sent.get(0).contains("hello client"));
        assertTrue(sent.get(1).contains("pod_did"));
        debug.getMessageLog.performClick();
        assertTrue(debug.logList.getCount() >= 2);
        // The event tab starts with a monitor event, and the log tab is not empty. The back button
        // finishes the activity.
        debug.eventLog.performClick();
        assertTrue(((LogBean) debug.logList.getItemAtPosition(0)).getData().contains("msgsdk_gsdk_"));
        debug.logTab.performClick();
        assertTrue(debug.logList.getCount() > 0);
        debug.floatingBack.performClick();
        assertTrue(debug.isFinishing());

        // after a long session the panel still opens with every entry: the intent that starts it
        // must fit the binder's 1 MB transaction buffer
        for (int i = 0; i < 5000; i++) {
            panel.addLog("D", "a line of a long session's log, number " + i);
        }
        panel.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.floatingView.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, 10, 10, 0));
        opened = shadowOf(app).getNextStartedActivity();
        // The intent is written to a parcel to measure its size, as the binder would need to.
        Parcel parcel = Parcel.obtain();
        opened.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() < 1024 * 1024);
        parcel.recycle();
        debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        assertEquals(panel.allList.size(), debug.logList.getCount());
    }

    @Test
    public void aClosedStreamEndsWithEofAndBothThreadsStop() throws Exception {
        // closed after its packet was read, and closed with nothing sent
        for (String text : new String[] {"packet", null}) {
            // A 16-byte stream, and a reader of the same size that reads the same shared memory
            // and uses the stream's lock.
            DataStream stream = new DataStream(16);
            List<String> read = new CopyOnWriteArrayList<>();
            // Robolectric's dup copies the memory's file: the reader opens the file itself
            FileDescriptor fd = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(stream, "memory"), "getFileDescriptor");
            ParcelFileDescriptor shared = ParcelFileDescriptor.open(new File("/proc/self/fd/" + ReflectionHelpers.getField(fd, "fd")), ParcelFileDescriptor.MODE_READ_ONLY);
            DataStreamReader reader = new DataStreamReader(stream.getStreamId(), 16, shared, stream.getLockInterface());
            reader.setDataStreamListener(new StreamListener() {
                @Override
                public void onStream(String streamId, byte[] buffer) {
                    read.add(new String(buffer));
                }

                @Override
                public void onClose() {
                    read.add("EOF");
                }

                @Override
                public void onFailed(int code, String message) {
                    read.add("failed " + message);
                }
            });
            reader.start();
            if (text != null) {
                stream.send(text.getBytes(), 0, text.length());
                // Waits up to 500 x 10 ms, about 5 s, for the reader to deliver the packet before
                // closing, so a close cannot overtake it.
                for (int i = 0; i < 500 && read.isEmpty(); i++) {
                    Thread.sleep(10);
                }
            }
            // Closing must make the reader report onClose, giving "EOF", and must let the stream's
            // sender thread end. Both joins wait at most 5 s, and isAlive afterwards tells whether
            // they really stopped.
            stream.close(false);
            Thread sender = ReflectionHelpers.getField(stream, "sender");
            reader.join(5000);
            sender.join(5000);
            // Expected results: ["packet", "EOF"] when a packet was sent, or just ["EOF"] when
            // nothing was sent, with no "failed" entry either way.
            assertEquals(text == null ? List.of("EOF") : List.of(text, "EOF"), read);
            assertFalse(reader.isAlive() || sender.isAlive());
        }
    }

    private static ICloudGameService service() {
        return ModuleManager.INSTANCE.getService(ICloudGameService.class);
    }

    /**
     * Writes each outcome into slot 0 of its array, so a test can check which of the two callbacks
     * ran and with what result.
     */
    private static IAccountCallback<UserInfoResult> callback(UserInfoResult[] succeeded, UserInfoResult[] failed) {
        return new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                succeeded[0] = result;
            }

            @Override
            public void onFailed(UserInfoResult result) {
                failed[0] = result;
            }
        };
    }

    /**
     * Keeps only the monitor events whose "service" field equals the given name, in recorded
     * order. Events without that field are skipped, because optString gives "" for them.
     */
    private static List<JSONObject> monitorEvents(String service) {
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject event : monitorEvents()) {
            if (service.equals(event.optString("service"))) {
                named.add(event);
            }
        }
        return named;
    }
}
