/*
 * Callback that SubProcessRenderView invokes once, then drops, when fronting is confirmed.
 */
package com.bytedance.ttgame.subprocessrenderview

/**
 * 拉前台回调
 */
fun interface RequestFrontListener {
    fun onFronted()
}
