package com.bytedance.ttgame.subprocessrenderview

import android.view.View
import android.view.inputmethod.InputConnection
import com.bytedance.ttgame.subprocessrenderview.internal.inputmethod.InputMethodBridge

/**
 * 提供 View 与输入法连接的 attach 接口。
 */
object InputMethodHelper {

    /**
     * Returns the result of attaching the view to the bridge: false when the input method hooks
     * or the attach step are not available here.
     */
    @Throws(IllegalAccessException::class)
    fun attach(view: View): Boolean {
        return InputMethodBridge.attach(view)
    }

    /**
     * Takes effect only if a view was attached before, and a null connection is passed through.
     */
    fun setConnection(connection: InputConnection?) {
        InputMethodBridge.setConnectionIfAttached(connection)
    }

}
