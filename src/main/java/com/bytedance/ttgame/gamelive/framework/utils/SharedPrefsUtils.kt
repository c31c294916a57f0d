package com.bytedance.ttgame.gamelive.framework.utils

import android.content.Context

/**
 * String values in one prefs file, shared by the main and the player process.
 */
object SharedPrefsUtils {

    private const val PREFS_NAME = "unite_game_live_framework"

    @JvmStatic
    fun get(key: String, context: Context, default: String): String {
        return prefs(context).getString(key, default) ?: default
    }

    @JvmStatic
    fun put(key: String, value: String, context: Context) {
        prefs(context).edit().putString(key, value).apply()
    }

    @Suppress("DEPRECATION")
    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS)
}
