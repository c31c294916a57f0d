/*
 * Sends the SDK's log calls either to Android Logcat or to a Logger instance made by reflection
 * from a configured class, chosen by the debug flag. In debug mode all output goes to Logcat and
 * the instance is ignored. Otherwise calls go to the instance, and they are dropped if
 * setAlogDepend has not yet produced one.
 */
package com.bytedance.ttgame.gamelive.framework

import android.util.Log
import com.bytedance.ttgame.gamelive.framework.depend.Logger

internal object AlogLogger : Logger {

    private const val logTag = "Alogger"

    private var useLocalLog = false

    private var alogDepend: Logger? = null

    fun setDebugMode(debug: Boolean) {
        useLocalLog = debug
    }

    /**
     * The class needs a public no-argument constructor. If instantiation fails, a warning is
     * logged and any earlier instance stays in place. A null class changes nothing.
     */
    fun setAlogDepend(clazz: Class<out Logger>?) {
        clazz?.run {
            try {
                alogDepend = newInstance()
            } catch (t: Throwable) {
                Log.w(logTag, "setAlogDepend fail", t)
            }
        }
    }

    override fun info(tag: String, msg: String) {
        if (useLocalLog) {
            Log.v(tag, msg)
        } else {
            alogDepend?.info(tag, msg)
        }
    }

    override fun warn(tag: String, msg: String) {
        if (useLocalLog) {
            Log.d(tag, msg)
        } else {
            alogDepend?.warn(tag, msg)
        }
    }

    override fun debug(tag: String, msg: String) {
        if (useLocalLog) {
            Log.i(tag, msg)
        } else {
            alogDepend?.debug(tag, msg)
        }
    }

    override fun info(tag: String, msg: String, e: Throwable?) {
        if (useLocalLog) {
            Log.w(tag, msg, e)
        } else {
            // Inside run, the unqualified call resolves to the instance's method. So with an
            // instance present, the entry goes both to the instance and to Logcat.
            alogDepend?.run {
                info(tag, msg, e)
                Log.w(tag, msg, e)
            }
        }
    }

    override fun warn(tag: String, msg: String, e: Throwable?) {
        if (useLocalLog) {
            Log.e(tag, msg, e)
        } else {
            alogDepend?.run {
                warn(tag, msg, e)
                Log.e(tag, msg, e)
            }
        }
    }
}
