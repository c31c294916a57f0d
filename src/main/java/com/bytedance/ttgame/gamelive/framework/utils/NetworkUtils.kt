package com.bytedance.ttgame.gamelive.framework.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * Whether the web-view player runs in its own process, as the settings say. Kept for the
     * framework; the player itself reads WebViewPlayerConfig.usePlayerProcess.
     */
    private var usePlayerProcess = false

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
