/*
 * Robolectric tests of the game SDK object that the player activity keeps in its private sdk
 * field. Each test builds the activity afresh and then checks window setup, permission and install
 * tracking, result forwarding, device queries and analytics calls. Analytics events are read from
 * the analytics instance's events list, and game messages from UnityPlayer.messages, which start
 * clears before every test.
 */
package com.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.boost.Proxy__BoostService;
import com.bytedance.ttgame.module.share.api.IShareService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.solrelor.plugin.InterfaceUser;
import org.solrelor.plugin.PluginWrapper;
import org.solrelor.plugin.SensorsDataManager;
import org.solrelor.plugin.UserWrapper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DorteNorTest {
    private UnityPlayerActivity activity;
    private DorteNor sdk;

    @Before
    public void start() {
        // Cleared before the activity is built, so each test sees only messages sent since its own
        // setup.
        UnityPlayer.messages.clear();
        // setup() drives create, start and resume, so everything the first tests check must
        // already have happened when it returns.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The SDK object is private in the activity and is read by field name, so renaming that
        // field breaks every test here.
        sdk = ReflectionHelpers.getField(activity, "sdk");
    }

    private List<JSONObject> events() {
        // Each event is a JSON object with event, properties and distinct_id keys, as read below.
        return SensorsDataAPI.sharedInstance().events;
    }

    @Test
    public void startShowsInTheNotchAreaFullScreenAndAsksForThePhoneState() {
        // Without the phone-state permission, start sets short-edge cutout mode and fullscreen,
        // requests the permission with code 100 and tracks nothing yet.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(events().isEmpty());
        // The boost service must be among the services the module manager created during start.
        assertTrue(ModuleManager.INSTANCE.createdServices().stream().anyMatch(m -> m instanceof Proxy__BoostService));
    }

    @Test
    public void startTracksInstallationWhenThePhoneStateIsGranted() throws Exception {
        // Granting the permission before a second build makes start track AppInstall at once, with
        // a DownloadChannel property.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("AppInstall", events().get(0).getString("event"));
        assertEquals("bytedance", events().get(0).getJSONObject("properties").getString("DownloadChannel"));
    }

    @Test
    public void permissionResultReachesTheChannelAndCode100TracksInstallation() {
        // A result for any other request code is only logged by the channel with its code; code
        // 100 tracks installation even when denied, as here.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(events().isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Channel").get(0).msg.contains("permission result 7"));
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, events().size());
    }

    @Test
    public void activityResultReachesTheModulesThatTakeOne() {
        // Both modules are registered before the result is sent; the channel logs the request and
        // result codes as "activity result 5: -1", -1 being RESULT_OK.
        assertNotNull(Rocket.getInstance().getComponent(IShareService.class));
        assertNotNull(Rocket.getInstance().getComponent(IRocketApi.class));
        sdk.onActivityResult(5, -1, new Intent());
        assertTrue(ShadowLog.getLogsForTag("Channel").stream().anyMatch(l -> l.msg.equals("activity result 5: -1")));
    }

    @Test
    public void registryKeepsOneInstanceAndFailsSoft() {
        // Rocket and the module manager return the same IRocketApi instance, and an unmapped name
        // gives null instead of throwing.
        assertSame(Rocket.getInstance().getComponent(IRocketApi.class), ModuleManager.INSTANCE.getService(IRocketApi.class));
        assertNull(ModuleManager.INSTANCE.getService("com.example.NotMapped"));
    }

    @Test
    public void batteryLevelAndChargingState() {
        // With no sticky battery broadcast yet, the level reads 0 and charging false; after level
        // 57 with status FULL, the level is 57 and a full battery counts as charging.
        assertEquals(0f, sdk.GetBatteryLevel(), 0f);
        assertFalse(sdk.GetBatteryChargingState());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL);
        activity.sendStickyBroadcast(battery);
        assertEquals(57f, sdk.GetBatteryLevel(), 0f);
        assertTrue(sdk.GetBatteryChargingState());
    }

    @Test
    public void clipboardBrowserAndPcCheck() {
        // The text lands as the first item of the primary clip, and the url opens as an
        // ACTION_VIEW intent with that data string.
        sdk.CopyToPasteBoard("room 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        sdk.OpenUrlByBrowser("https://example.com/news");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());

        // IsGooglePC is false until the package manager reports the named system feature.
        assertFalse(sdk.IsGooglePC());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE", true);
        assertTrue(sdk.IsGooglePC());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void languageWithOrWithoutCountry() {
        // With zh-rCN the result is language-country; English with no country keeps the hyphen and
        // gives "en-".
        assertEquals("zh-CN", sdk.GetMobileLanguage());
        Configuration english = new Configuration(activity.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        activity.getResources().updateConfiguration(english, null);
        assertEquals("en-", sdk.GetMobileLanguage());
    }

    @Test
    public void deviceModelOrNone() {
        // A real model name comes back unchanged, while an empty MODEL gives "none".
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 9");
        assertEquals("Pixel 9", sdk.GetDeviceModelName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "");
        assertEquals("none", sdk.GetDeviceModelName());
    }

    @Test
    public void vibrateAndNotch() {
        // The string is parsed as milliseconds: "300" vibrates for 300 ms, and a non-numeric
        // string throws NumberFormatException out of the call.
        sdk.VibrateMobile("300");
        assertEquals(300, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertThrows(NumberFormatException.class, () -> sdk.VibrateMobile("soon"));

        // With no cutout reported, HasNotchInScreen is false and GetNotchSize returns 88 here.
        assertFalse(sdk.HasNotchInScreen());
        assertEquals(88f, sdk.GetNotchSize(), 0f);
    }

    @Test
    @SuppressWarnings("removal")
    public void exitGameFinishesAndEndsTheProcess() {
        // ExitGame ends the process through System.exit; a security manager whose checkExit throws
        // turns that into a catchable SecurityException carrying the status, here 0.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes and only exit is blocked.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class, () -> sdk.ExitGame());
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally, so later tests run without the exit-blocking manager.
            System.setSecurityManager(previous);
        }
        // The activity is finishing even though exit threw, so finish is called before the exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void analyticsCalls() throws Exception {
        // The login id set here is carried by later events as distinct_id.
        sdk.SensorsLogin("player-9");
        assertEquals("player-9", SensorsDataAPI.sharedInstance().getLoginId());
        sdk.SetSensorsServerUrl("http://127.0.0.1:8106/sa");
        assertEquals("http://127.0.0.1:8106/sa", SensorsDataAPI.sharedInstance().getServerUrl());
        sdk.TrackInstallation();
        assertEquals("AppInstall", events().get(0).getString("event"));

        // The tracked string is pipe-separated: event name, then key and value pairs; "100"
        // becomes a long and "sword" stays a string.
        sdk.SensorsTrackEvent("buy|gold|100|item|sword");
        JSONObject buy = events().get(1);
        assertEquals("buy", buy.getString("event"));
        assertEquals(100L, buy.getJSONObject("properties").get("gold"));
        assertEquals("sword", buy.getJSONObject("properties").get("item"));
        assertEquals("player-9", buy.getString("distinct_id"));

        // "open|page|" ends with an empty value and records no event, so the count stays at 2.
        sdk.SensorsTrackEvent("open|page|");
        assertEquals(2, events().size());
        // An empty value in mid-string is kept as an empty string, and the event is still
        // recorded.
        sdk.SensorsTrackEvent("e|k||k2|v");
        assertEquals("", events().get(2).getJSONObject("properties").get("k"));
        // The 20-digit value is larger than Long.MAX_VALUE and is kept as a string, while "12"
        // becomes 12L.
        sdk.SensorsTrackEvent("pay|order|12345678901234567890|level|12");
        assertEquals("12345678901234567890", events().get(3).getJSONObject("properties").get("order"));
        assertEquals(12L, events().get(3).getJSONObject("properties").get("level"));

        ((SensorsDataManager) ReflectionHelpers.getField(sdk, "SensorsDataAdapter")).SetUserInfo("name<!$>Tom<!$>guild<!$>");
        // User info pairs are split on "<!$>", and the trailing empty value for guild is stored in
        // the profile as an empty string.
        JSONObject profile = ReflectionHelpers.getField(SensorsDataAPI.sharedInstance(), "profile");
        assertEquals("", profile.get("guild"));

        // The preset string uses the same separator; the anonymous id is non-empty and the same on
        // every call.
        assertTrue(sdk.getPresetStr().contains("$os<!$>Android<!$>"));
        String id = sdk.getAnonymousId();
        assertFalse(id.isEmpty());
        assertEquals(id, sdk.getAnonymousId());
    }

    @Test
    public void pluginLayerReachesTheGame() {
        // A proxy that returns null for every method serves as the InterfaceUser argument.
        InterfaceUser user = (InterfaceUser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InterfaceUser.class}, (proxy, method, args) -> null);
        UserWrapper.SendMessageUnity("OnLogin", "ok");
        UserWrapper.onActionResult(user, UserWrapper.ACTION_RET_LOGIN_SUCCEED, "uid-1");
        UserWrapper.OnCallUnity(user, "OnAdShown", "ad-2");
        // Each of the three calls sends one message; the login success becomes
        // PlatformLoginActionResult on the XEngine object with the uid as payload, and OnCallUnity
        // uses the method name it is given.
        assertEquals(3, UnityPlayer.messages.size());
        assertEquals("XEngine", UnityPlayer.messages.get(1)[0]);
        assertEquals("PlatformLoginActionResult", UnityPlayer.messages.get(1)[1]);
        assertEquals("uid-1", UnityPlayer.messages.get(1)[2]);
        assertEquals("OnAdShown", UnityPlayer.messages.get(2)[1]);

        // A class path that does not resolve gives null from initPlugin instead of an exception.
        assertNull(PluginWrapper.initPlugin("org/solrelor/plugin/MissingManager"));
    }
}
