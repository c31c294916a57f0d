/*
 * Keeps the live configuration as mutable singleton state. setup fills it from an InitConfig, from
 * the app-log dependency and from the package's version info, and other code reads the fields and
 * the derived getters. toJson and restoreFromJson carry that state as a JSON string and rebuild it
 * later. appId and the Context are not part of that round trip, so after restoring,
 * refreshAppContext supplies the context and appId keeps whatever value it had. Nothing here
 * synchronises access to the fields.
 */
package com.bytedance.ttgame.gamelive.framework

import android.content.Context
import android.content.pm.PackageManager
import com.bytedance.ttgame.gamelive.framework.bean.UserInfo
import com.bytedance.ttgame.gamelive.framework.depend.Logger
import com.bytedance.ttgame.gamelive.framework.depend.WebResourceInterceptor
import org.json.JSONObject

internal object LiveConfig {

    val overseasAid = "346028"
    val domesticAid = "346686"

    var isOverSea = false

    var isDebug = false

    var appId = 0

    var installId: String = ""

    var did: String = ""

    var hostAid: String = ""

    var channel: String = ""

    var versionName: String = ""

    var versionCode: String = ""

    var appContext: Context? = null

    var userInfo: UserInfo? = null

    var geckoDepend: Class<out WebResourceInterceptor>? = null

    var alogDepend: Class<out Logger>? = null

    /**
     * Chooses one of the two constants above from isOverSea. It is separate from hostAid, which
     * comes from the app-log dependency.
     */
    val aid: String get() = if (isOverSea) overseasAid else domesticAid

    val roleId: String get() = userInfo?.roleId ?: ""

    val roleName: String get() = userInfo?.roleName ?: ""

    /**
     * Empty when there is no user info or no server id; otherwise the decimal text, so 1001
     * becomes "1001".
     */
    val serverId: String get() = userInfo?.serverId?.toString() ?: ""

    fun replaceUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }

    fun refreshAppContext(context: Context) {
        // Only the application context is kept, so no Activity is held by this singleton.
        this.appContext = context.applicationContext
    }

    fun toJson(): String {
        return JSONObject().apply {
            put(ParamKeys.KEY_IS_OVERSEA, isOverSea)
            put(ParamKeys.KEY_DID, did)
            put(ParamKeys.KEY_HOST_AID, hostAid)
            put(ParamKeys.KEY_CHANNEL, channel)
            put(ParamKeys.KEY_INSTALL_ID, installId)
            put(ParamKeys.KEY_VERSION_CODE, versionCode)
            put(ParamKeys.KEY_VERSION_NAME, versionName)
            put(ParamKeys.KEY_IS_DEBUG, isDebug)
            // Android's JSONObject.put with a null value removes the key, so absent user fields
            // are simply left out of the nested object.
            put(ParamKeys.KEY_USER_INFO, JSONObject().apply {
                put(ParamKeys.KEY_LOGIN_TYPE, userInfo?.loginType)
                put(ParamKeys.KEY_OPEN_ID, userInfo?.sdkOpenId)
                put(ParamKeys.KEY_ACCESS_TOKEN, userInfo?.accessToken)
                put(ParamKeys.KEY_SERVER_ID, userInfo?.serverId)
                put(ParamKeys.KEY_ROLE_ID, userInfo?.roleId)
                put(ParamKeys.KEY_ROLE_NAME, userInfo?.roleName)
            })
            // Class names are written only when set. restoreFromJson loads them back with
            // Class.forName, so the names must still resolve at runtime.
            geckoDepend?.run { put(ParamKeys.KEY_GECKO_DEPEND, this.name) }
            alogDepend?.run { put(ParamKeys.KEY_ALOG_DEPEND, this.name) }
        }.toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun restoreFromJson(json: String) {
        try {
            // Any parse error or missing class is caught and only printed. Fields assigned before
            // the failure keep their new values, while later ones keep their old values. For
            // example, if the gecko class cannot be found, alogDepend is left unchanged.
            val jsonObject = JSONObject(json)
            isOverSea = jsonObject.optBoolean(ParamKeys.KEY_IS_OVERSEA, false)
            did = jsonObject.optString(ParamKeys.KEY_DID)
            hostAid = jsonObject.optString(ParamKeys.KEY_HOST_AID)
            channel = jsonObject.optString(ParamKeys.KEY_CHANNEL)
            installId = jsonObject.optString(ParamKeys.KEY_INSTALL_ID)
            versionCode = jsonObject.optString(ParamKeys.KEY_VERSION_CODE)
            versionName = jsonObject.optString(ParamKeys.KEY_VERSION_NAME)
            isDebug = jsonObject.optBoolean(ParamKeys.KEY_IS_DEBUG, false)
            val userInfoJson = jsonObject.optJSONObject(ParamKeys.KEY_USER_INFO)
            // userInfo is always replaced, with all fields null if user_info is missing. If the
            // object exists but a key is absent, optString gives "" and optInt gives 0. So a null
            // roleId written by toJson comes back as "".
            userInfo = UserInfo(
                loginType = userInfoJson?.optString(ParamKeys.KEY_LOGIN_TYPE),
                sdkOpenId = userInfoJson?.optString(ParamKeys.KEY_OPEN_ID),
                accessToken = userInfoJson?.optString(ParamKeys.KEY_ACCESS_TOKEN),
                serverId = userInfoJson?.optInt(ParamKeys.KEY_SERVER_ID),
                roleId = userInfoJson?.optString(ParamKeys.KEY_ROLE_ID),
                roleName = userInfoJson?.optString(ParamKeys.KEY_ROLE_NAME)
            )
            val geckoName = jsonObject.optString(ParamKeys.KEY_GECKO_DEPEND)
            // An empty or missing name keeps the previous class instead of clearing it.
            if (geckoName.isNotEmpty()) {
                // The cast is unchecked. A loaded class that does not implement the interface is
                // not detected at this point.
                geckoDepend = Class.forName(geckoName) as Class<out WebResourceInterceptor>
            }
            val alogName = jsonObject.optString(ParamKeys.KEY_ALOG_DEPEND)
            if (alogName.isNotEmpty()) {
                alogDepend = Class.forName(alogName) as Class<out Logger>
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Returns ("", 0) if the package lookup fails, and a null versionName becomes "".
     */
    private fun readVersionInfo(context: Context): Pair<String, Int> {
        val pm = context.packageManager
        var packageInfo: Pair<String, Int> = Pair("", 0)
        try {
            val info = pm.getPackageInfo(context.packageName, 0)
            packageInfo = Pair(info.versionName ?: "", info.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo
    }

    fun setup(context: Context, initConfig: InitConfig) {
        appContext = context.applicationContext
        isOverSea = initConfig.isOverSea
        appId = initConfig.appId
        // The app-log values are read once here, and later changes in that dependency are not
        // seen.
        did = initConfig.appLogDepend.getDeviceId()
        hostAid = initConfig.appLogDepend.getAppId()
        channel = initConfig.appLogDepend.getChannel()
        installId = initConfig.appLogDepend.getInstallId()
        readVersionInfo(context).let {
            versionName = it.first
            // Stored as text, so a version code of 42 becomes "42".
            versionCode = it.second.toString()
        }
        isDebug = initConfig.isDebug
        geckoDepend = initConfig.geckoDepend
        alogDepend = initConfig.alogDepend
    }
}
