/*
 * Lets a host report whether its floating window shows and open playback; fullscreen opening by
 * default ignores both arguments.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating

import android.content.Context

/*
 * @Description: 小窗播放控制器
 */
interface FloatingController {
    fun isShowing(): Boolean

    fun openFloating(context: Context, url: String?)

    fun openFullscreen(context: Context, url: String?) {
        FloatingManager.showFullscreenView()
    }
}
