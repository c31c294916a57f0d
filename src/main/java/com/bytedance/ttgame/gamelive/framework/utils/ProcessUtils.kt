package com.bytedance.ttgame.gamelive.framework.utils

import android.content.Context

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
        return org.velreren.video.svg.utils.ProcessUtils.getCurrentProcessName(context) ?: context.packageName
    }
}
