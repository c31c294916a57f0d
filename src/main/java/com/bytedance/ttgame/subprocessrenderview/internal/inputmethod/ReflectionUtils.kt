package com.bytedance.ttgame.subprocessrenderview.internal.inputmethod

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bytedance.ttgame.subprocessrenderview.utils.ReflectionUtils as MethodLookup

/**
 * Makes the input method manager serve a view that never takes focus on screen (the render
 * side's offscreen view), through its hidden served-view fields.
 */
internal object ReflectionUtils {
    private val servedViewField = MethodLookup.findField(InputMethodManager::class.java, "mServedView")
    private val nextServedViewField = MethodLookup.findField(InputMethodManager::class.java, "mNextServedView")

    fun canAttach(): Boolean = servedViewField != null && nextServedViewField != null

    /**
     * Restarting input on the served view makes the manager ask it for its InputConnection.
     */
    fun attach(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        nextServedViewField.set(imm, view)
        servedViewField.set(imm, view)
        imm.restartInput(view)
    }
}
