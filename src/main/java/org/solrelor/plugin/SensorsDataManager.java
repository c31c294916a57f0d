/*
 * Reports analytics through the SensorsDataAPI SDK. Init posts SDK setup to the UI thread. Login,
 * SetUserInfo, SensorsTrackEvent and TrackInstallation also post their work through
 * PluginWrapper.runOnMainThread, so PluginWrapper.init must have stored the activity before any of
 * them runs. Data crosses as flat strings: SetUserInfo and getPresetStr alternate keys and values
 * around SplitSymbol, while SensorsTrackEvent takes an event name and then key|value pairs.
 */
package org.solrelor.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataManager implements InterfaceSensorsData {
    private static Activity mContext = null;
    private static Bundle mSavedInstanceState = null;
    static final String TAG_SensorsDataManager = "SensorsDataManager";
    private static InterfaceSensorsData mAdapter;
    // 自定义的分隔符
    static final String SplitSymbol = "<!$>";


    /**
     * Matches the (Context, Bundle) constructor that PluginWrapper.initPlugin looks up; a context
     * that is not an Activity makes the cast throw ClassCastException.
     */
    public SensorsDataManager(Context context, Bundle savedInstanceState) {
        mAdapter = this;
        mContext = (Activity) context;
        mSavedInstanceState = savedInstanceState;
    }

    /**
     * Any exception during setup is printed and swallowed, so a failed start shows only in the
     * log.
     */
    public void InitSensorsDataSDK() {
        try {
            /**神策SDK初始化**/
            final SAConfigOptions configOptions = new SAConfigOptions("https://analytics-logreceiver.example/sa?project=production");
            // 打开自动埋点
            configOptions.setAutoTrackEventType(3).enableLog(false).enableTrackAppCrash();
            // 初始化 SDK
            SensorsDataAPI.startWithConfigOptions(mContext, configOptions);

            // An install event is sent here only when READ_PHONE_STATE is already granted or the
            // API level is below 23. Otherwise the permission is requested, unless the
            // HPE_EXPERIENCE feature is present, and this path sends no install event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                // 没有获取到权限
                if (check != PackageManager.PERMISSION_GRANTED) {
                    if(!IsGooglePC()) {
                        mContext.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                100);
                    }
                } else {
                    TrackInstallation();
                }
            } else {
                TrackInstallation();
            }

            Log.d(TAG_SensorsDataManager, "InitSensorsDataSDK");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean IsGooglePC() {
        boolean isGooglePC = mContext.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        Log.d(TAG_SensorsDataManager, "IsGooglePC: " + isGooglePC);
        return isGooglePC;
    }

    /**
     * 首次激活
     */
    @Override
    public void TrackInstallation() {
        // Builds the properties and calls trackInstallation on the UI thread; any exception there
        // is printed and does not reach the caller.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("DownloadChannel", "bytedance");
                    SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void Init() {
        // Called off the UI thread, this returns before setup has run. Later Login, SetUserInfo,
        // SensorsTrackEvent and TrackInstallation calls are queued behind it, but
        // SetSensorsServerUrl, getPresetStr and getAnonymousId call the SDK directly and can reach
        // it first.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InitSensorsDataSDK();
            }
        });
    }

    @Override
    public void Login(String fId){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG_SensorsDataManager, "login");
                // 登录时调用
                SensorsDataAPI.sharedInstance().login(fId);
            }
        });
    }

    /**
     * The input must split into an even number of parts. An empty string, or one that ends in a
     * separator such as "a<!$>1<!$>", gives an odd count, and the loop then reads userInfo[i+1]
     * past the end. Example: "level<!$>12<!$>vip<!$>yes" sets level and vip, both as strings.
     */
    public void SetUserInfo(String fUserInfo){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Quoted because '$' is a regex metacharacter in split, so the separator must be
                // matched literally. The limit -1 keeps an empty last value, so the parts stay paired.
                String[] userInfo = fUserInfo.split(Pattern.quote(SplitSymbol), -1);

                JSONObject propertiesObj = new JSONObject();
                try {
                    for (int i = 0; i < userInfo.length; i+=2) {
                        propertiesObj.put(userInfo[i], userInfo[i+1]);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // This still runs after a JSONException and sends the pairs added before it.
                SensorsDataAPI.sharedInstance().profileSet(propertiesObj);
                Log.d(TAG_SensorsDataManager, "SetUserInfo: " + fUserInfo);
            }
        });
    }

    /**
     * Expects eventName|key|value|...; an even part count is logged and dropped. Example:
     * "level_up|level|12|mode|hard" has five parts and tracks level_up with level as the number 12
     * and mode as "hard".
     */
    @Override
    public void SensorsTrackEvent(String eventParams){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The pipe is escaped because split takes a regex. Split also drops trailing empty
                // parts, so "buy|price|" yields two parts and is rejected.
                String[] strings = eventParams.split("\\|");
                if (strings == null || strings.length % 2 == 0) {
                    Log.d(TAG_SensorsDataManager, "Error: eventParams " + eventParams);
                    return;
                }

                try {
                    JSONObject properties = new JSONObject();
                    String eventName = strings[0];
                    for (int i = 1; i < strings.length; i += 2) {
                        String key = strings[i];
                        String value = strings[i + 1];
                        // A digit-only value within long range becomes a JSON number, so "007" is
                        // sent as 7; any other value stays text.
                        if (IsNumeric(value)) {
                            properties.put(key, Long.parseLong(value));
                        } else {
                            properties.put(key, value);
                        }
                    }
                    SensorsDataAPI.sharedInstance().track(eventName, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike the posted methods, this calls the SDK at once on the caller's thread.
     */
    @Override
    public void SetSensorsServerUrl(String url) {
        Log.d(TAG_SensorsDataManager, "SetSensorsServerUrl: " + url);
        SensorsDataAPI.sharedInstance().setServerUrl(url);
    }

    /**
     * Accepts digits only that a long can hold, so "-5", "1.5" and longer runs of digits are sent as strings.
     * An empty string returns false.
     */
    public boolean IsNumeric(String str) {
        if (str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        // A bitLength below 64 means the value is at most 9223372036854775807, so Long.parseLong
        // in SensorsTrackEvent cannot overflow; 9223372036854775808 has bitLength 64 and stays a
        // string.
        return new BigInteger(str).bitLength() < 64;
    }

    /**
     * 获取预置属性
     */
    @Override
    public String getPresetStr() {
        // Each property adds key, separator, value, separator, so {"a":"1"} becomes "a<!$>1<!$>"
        // with a trailing separator. No properties give an empty string, and after a JSONException
        // the pairs built so far are returned.
        String resultStr = "";
        JSONObject properties = SensorsDataAPI.sharedInstance().getPresetProperties();
        try {
            final Iterator<String> itr = properties.keys();
            String key;
            String value;
            while (itr.hasNext()) {
                key = itr.next().toString();
                resultStr += key + SplitSymbol;
                value = properties.getString(key);
                resultStr += value + SplitSymbol;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG_SensorsDataManager, "getPresetStr:" + resultStr);
        return resultStr;
    }

    @Override
    public String getAnonymousId() {
        String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
        Log.d(TAG_SensorsDataManager, "getAnonymousId:" + anonymousId);
        return anonymousId;
    }
}
