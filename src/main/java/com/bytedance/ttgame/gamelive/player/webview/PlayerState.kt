package com.bytedance.ttgame.gamelive.player.webview

/**
 * 播放器状态
 */
enum class PlayerState {
    /**
     * 未知状态
     */
    UNKNOWN,
    /**
     * 播放器初始化
     */
    UNSTARTED,
    /**
     * 播放完成
     */
    ENDED,
    /**
     * 正在播放
     */
    PLAYING,
    /**
     * 播放器暂停
     */
    PAUSED,
    /**
     * 播放器缓冲
     */
    BUFFERING
}
