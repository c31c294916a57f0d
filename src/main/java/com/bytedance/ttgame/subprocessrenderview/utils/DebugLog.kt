package com.bytedance.ttgame.subprocessrenderview.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Debug log of the render side: written only when the app is debuggable, which init reads.
 */
object DebugLog {
    private var enabled = false

    fun init(context: Context) {
        enabled = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun log(tag: String, msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
    }
}
