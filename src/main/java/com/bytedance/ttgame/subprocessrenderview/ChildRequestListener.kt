/*
 * Single-method callback that receives each non-null JSON request sent back from the child.
 */
package com.bytedance.ttgame.subprocessrenderview

import org.json.JSONObject

fun interface ChildRequestListener {
    fun onChildRequest(data: JSONObject)
}
