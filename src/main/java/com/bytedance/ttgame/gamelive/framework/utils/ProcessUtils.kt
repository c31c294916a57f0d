package com.bytedance.ttgame.gamelive.framework.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtils {

    /**
     * The main process is the one named after the package; the player process is "<package>:player".
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        return getProcessName(context) == context.packageName
    }

    /**
     * Falls back to the package name when the lookup finds nothing.
     */
    @JvmStatic
    fun getProcessName(context: Context): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { return it }
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: context.packageName
    }
}
