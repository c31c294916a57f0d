package com.bytedance.ttgame.gamelive.player.webview.webview

/**
 * Parameters are non-null types, so implementations never need null checks.
 */
interface PlayerValueListener {
    /** @param value 收到的是非Null值 */
    fun onStringValue(value: String)

    /** @param value 收到的是非Null值 */
    fun onBooleanValue(value: Boolean)
}
