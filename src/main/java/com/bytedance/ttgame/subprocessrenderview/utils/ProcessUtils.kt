package com.bytedance.ttgame.subprocessrenderview.utils

import android.app.ActivityManager
import android.content.Context

object ProcessUtils {
    /**
     * True when one of this app's running processes has the pid; 0 (no pid reported) gives false.
     */
    fun isProcessAlive(context: Context, pid: Int): Boolean {
        if (pid == 0) {
            return false
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.any { it.pid == pid } ?: false
    }
}
