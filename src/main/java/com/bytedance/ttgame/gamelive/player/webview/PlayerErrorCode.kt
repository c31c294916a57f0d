package com.bytedance.ttgame.gamelive.player.webview

/**
 * 播放器错误码。
 */
enum class PlayerErrorCode {
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * 请求中使用的参数无效。
     */
    INVALID_PARAMETER_IN_REQUEST,
    /**
     * H5 播放器发生错误。
     */
    HTML_5_PLAYER,
    /**
     * 视频不存在。
     */
    VIDEO_NOT_FOUND,
    /**
     * 视频不允许在嵌入式的（WebView）播放器中播放。
     */
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER,
}
