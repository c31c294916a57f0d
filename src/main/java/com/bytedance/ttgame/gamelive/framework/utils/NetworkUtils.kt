package com.bytedance.ttgame.gamelive.framework.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * Whether the web-view player runs in its own process, as the settings say.
     */
    var usePlayerProcess = false
        private set

    @JvmStatic
    fun setUsePlayerProcess(usePlayerProcess: Boolean) {
        this.usePlayerProcess = usePlayerProcess
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun getProcessName(context: Context): String {
        return ProcessUtils.getProcessName(context)
    }
}
