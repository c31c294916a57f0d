/*
 * Wraps a single private SharedPreferences file with typed getters and setters. A getter returns
 * the given default when the context is null or the key is missing, and a setter does nothing when
 * the context is null. Setters use commit, which writes synchronously on the calling thread and
 * whose result is discarded. GeckoWebOfflineDepend reads DEVICE_ID_KEY as its fallback device id.
 */
package gsdk.impl.unitelive.DEFAULT

import android.content.Context

object LiveSpUtil {

    private const val PREFS_NAME = "unite_live_game_sdk_sp"

    const val DEVICE_ID_KEY = "unite_live_device_id"

    /**
     * defValue is false when the caller omits it.
     */
    fun getBoolean(context: Context?, key: String, defValue: Boolean = false): Boolean {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getBoolean(key, defValue) ?: defValue
    }

    fun putBoolean(context: Context?, key: String, value: Boolean) {
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putBoolean(key, value)?.commit()
    }

    fun getInt(context: Context?, key: String, defValue: Int): Int {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getInt(key, defValue) ?: defValue
    }

    fun putInt(context: Context?, key: String, value: Int) {
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()?.putInt(key, value)
            ?.commit()
    }

    /**
     * A stored null also falls back to the default, through the elvis operator.
     */
    fun getString(context: Context?, key: String, default: String): String {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getString(key, default) ?: default
    }

    fun putString(context: Context?, key: String, value: String) {
        context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            ?.putString(key, value)?.commit()
    }
}
