/*
 * Bridges a host Activity to device services. onCreate stores the context, initializes
 * ScreenManager, lets content draw in the notch area and hides the system bars, so it must run
 * before any other method that reads m_AppContext. Lifecycle, permission and analytics hooks are
 * empty here or return empty strings, leaving behavior to subclasses that override them. The
 * remaining methods read battery state, clipboard, browser, locale, device model, notch size and
 * vibration through the stored context. HideNavigation and ExitGame cast that context to Activity.
 */
package com.common;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.screen.ScreenManager;

import java.util.Locale;

public class BaseSDK {

    static final String TAG_BaseSDK = "BaseSDK";
    /**
     * Set only by onCreate. HideNavigation and ExitGame cast it to Activity, so a non-Activity
     * context fails there with ClassCastException.
     */
    protected Context m_AppContext;
    /**
     * Lower bound for GetNotchSize: a reported height of 40 becomes 88, while 120 is returned
     * unchanged.
     */
    private float NOTCHMINSIZE = 88.0f;

    public void onCreate(Context context, Bundle savedInstanceState) {

        Log.d(TAG_BaseSDK, "onCreate Mode:" + AppConfig.DEBUGMODE);

        // Stored before HideNavigation, which reads this field rather than a parameter.
        m_AppContext = context;
        ScreenManager.Get().Init(m_AppContext);
        ScreenManager.Get().SetDisplayInNotchArea();

        HideNavigation();
    }

    /**
     * Analytics hooks are no-ops here; BaseSDKWithSensors overrides them to forward calls to its
     * plugin.
     */
    public void SensorsLogin(String accountId) {
    }

    public void SetSensorsServerUrl(String url) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {

    }

    public void onRestart() {

    }

    public void onPause() {

    }

    public void onStop() {
    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void finish() {

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG_BaseSDK, "onWindowFocusChanged:" + hasFocus);
        // Only gaining focus re-applies the notch-area display setting; losing focus just logs.
        if (hasFocus) {
            ScreenManager.Get().SetDisplayInNotchArea();
        }
    }

    public void onAttachedToWindow() {

    }

    public void SetUserId(String userId) {
    }

    public void TrackInstallation() {
    }

    public void SensorsTrackEvent(String eventName) {
    }

    /**
     * Default with no analytics backend: empty string.
     */
    public String getPresetStr() {
        return "";
    }

    public String getAnonymousId() {
        return "";
    }

    public void onRequestPermissionsResult(Context mUnityPlayerContext, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public float GetBatteryLevel() {
        float batteryPct = 0;

        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing and returns the last sticky battery broadcast, so
            // this reads current state without a listener.
            Intent batteryStatus = m_AppContext.registerReceiver(null, iFilter);

            // Raw EXTRA_LEVEL is returned without dividing by EXTRA_SCALE, so the result is in the
            // device's scale units. A missing extra or any exception yields 0.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            batteryPct = level;
        } catch (Exception e) {
            Log.e(TAG_BaseSDK, "GetBatteryLevel error: ");
        }
        return batteryPct;
    }

    public boolean GetBatteryChargingState() {
        boolean isCharging = false;

        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = m_AppContext.registerReceiver(null, iFilter);

            // Despite the variable name, this reads EXTRA_STATUS. Both STATUS_CHARGING and
            // STATUS_FULL give true; a discharging status gives false.
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            isCharging = chargePlug == BatteryManager.BATTERY_STATUS_CHARGING
                    || chargePlug == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            Log.e(TAG_BaseSDK, "GetBatteryChargingState error: ");
        }
        return isCharging;
    }

    /**
     * Replaces the primary clip with copyStr as plain text under the fixed label "label".
     */
    public void CopyToPasteBoard(String copyStr) {
        //剪贴板管理工具
        ClipboardManager cm = (ClipboardManager) m_AppContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("label", copyStr);

        // 把数据集设置（复制）到剪贴板
        cm.setPrimaryClip(clipData);

        Log.d(TAG_BaseSDK, "copyToPasteBoard: " + copyStr);
    }

    public void OpenUrlByBrowser(String url) {
        Log.d(TAG_BaseSDK, "OpenUrlByBrowser:" + url);
        // Failures, such as no app able to view the URI, are caught and printed, so the call
        // returns silently.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            m_AppContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void HideNavigation() {
        Log.d(TAG_BaseSDK, "HideNavigation:" + Build.VERSION.SDK_INT);

        Activity activity = ((Activity) m_AppContext);

        // Below API 16 only the window fullscreen flag is set. From 16 up, the decor view gets
        // fullscreen, hidden navigation and sticky immersive flags, so bars revealed by a swipe
        // hide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //如果API SDK版本小于16，才用这种方式
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //大于16用这种方法
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public boolean IsGooglePC() {

        PackageManager pm = m_AppContext.getPackageManager();
        // True only when the package manager reports this exact system feature string.
        boolean isGooglePC = pm.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        Log.d(TAG_BaseSDK, "IsGooglePC: " + isGooglePC);

        return isGooglePC;
    }

    public String GetMobileLanguage() {
        Locale locale;
        // API 24 and later take the first locale of the preferred list; older releases use the
        // single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = m_AppContext.getResources().getConfiguration()
                    .getLocales().get(0);
        } else {
            locale = m_AppContext.getResources().getConfiguration().locale;
        }

        String languageCode = locale.getLanguage(); // 语言代码，例如 "zh"
        String countryCode = locale.getCountry(); // 国家代码，例如 "CN"

        // For example, zh and CN give "zh-CN". A locale with no country gives a trailing dash, as
        // in "en-".
        String SysLanguage = languageCode + "-" + countryCode;

        Log.d(TAG_BaseSDK, "GetMobileLanguage: " + SysLanguage);
        return SysLanguage;
    }

    public String GetDeviceModelName() {
        String sDeviceModelName = android.os.Build.MODEL;

        // A null or empty Build.MODEL falls back to "none"; otherwise the model is returned
        // unchanged.
        if (!TextUtils.isEmpty(sDeviceModelName)) {

        } else {
            sDeviceModelName = "none";
        }

        return sDeviceModelName;
    }

    public void ExitGame() {
        Log.d(TAG_BaseSDK, "ExitGame");

        Activity activity = ((Activity) m_AppContext);

        // Finishes the Activity, then kills this process and calls System.exit, so nothing after
        // this call should be relied on.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public boolean HasNotchInScreen() {
        return ScreenManager.Get().IsNotchScreen();
    }

    public float GetNotchSize() {
        float notchHeight = ScreenManager.Get().GetNotchHeight();
        if (notchHeight < NOTCHMINSIZE) {
            notchHeight = NOTCHMINSIZE;
        }
        return notchHeight;
    }

    public void VibrateMobile(String milliseconds) {
        // A non-numeric string throws NumberFormatException, which is not caught here.
        Integer nMilliseconds = Integer.parseInt(milliseconds);
        Log.d(TAG_BaseSDK, "sdk version: " + Build.VERSION.SDK_INT + "| seconds:" + nMilliseconds);

        // Before API 26 the duration-only vibrate is used; from 26 on, a one-shot effect at
        // default amplitude is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Vibrator vibrator = ((Vibrator) m_AppContext.getSystemService(Service.VIBRATOR_SERVICE));
            vibrator.vibrate(nMilliseconds);
        } else {
            ((Vibrator) m_AppContext.getSystemService(Service.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(nMilliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
