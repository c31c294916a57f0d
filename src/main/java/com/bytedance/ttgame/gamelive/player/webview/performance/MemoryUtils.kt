/*
 * Asks the framework's hidden WindowManagerGlobal singleton to drop graphics memory, reaching it
 * by reflection. The class, its instance and its trimMemory(int) method are looked up once, when
 * the object is first touched. clearGraphicsCache then invokes that method and logs any failure
 * rather than throwing it.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance

import android.content.ComponentCallbacks2
import com.bytedance.mira.plugin.hook.flipped.b
import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.subprocessrenderview.utils.ReflectionUtils
import java.lang.reflect.Method

object MemoryUtils {
    private const val TAG = "MemoryUtils"
    private val windowManagerGlobalClass: Class<*>
    private val windowManagerGlobal: Any?
    private val trimMemoryMethod: Method?

    // WindowManagerGlobal is a hidden framework class, so it is reached by reflection
    init {
        b.a()
        windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")

        val getInstance = ReflectionUtils.findMethod(
            windowManagerGlobalClass,
            "getInstance"
        )
        // getInstance is static, so the reflective call takes a null receiver.
        windowManagerGlobal = getInstance.invoke(null)

        trimMemoryMethod = ReflectionUtils.findMethod(
            windowManagerGlobalClass,
            "trimMemory",
            Int::class.javaPrimitiveType!!
        )
    }

    /**
     * Passes TRIM_MEMORY_COMPLETE; a null method lookup makes this a no-op, and any reflective
     * exception is only logged.
     */
    fun clearGraphicsCache() {
        try {
            trimMemoryMethod?.invoke(
                windowManagerGlobal, ComponentCallbacks2.TRIM_MEMORY_COMPLETE
            )
        } catch (e: Exception) {
            AlogLogger.warn(TAG, "cleanGraphicsCache failed", e)
        }
    }
}
