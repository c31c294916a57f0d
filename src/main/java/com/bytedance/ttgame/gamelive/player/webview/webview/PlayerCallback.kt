/*
 * Declares the two-way contract between the web player page and the app. The on-prefixed methods
 * report player and page events inward, while play, pause, mute, unMute, seekTo, changePageType,
 * reportFloatingButtonEvent and inputText push commands outward. The integer codes in the
 * companion are the raw state and error values that arrive.
 */
package com.bytedance.ttgame.gamelive.player.webview.webview

/**
 * 1. 播放，暂停；
 * 2. 播放器静音和非静音
 * 3. 播放进度：当前播放的时间
 * 4. 播放器状态回调：比如 等待播放中，播放中，播放结束等。
 * 5. 播放器异常回调：三方播放器无法获取 ? ，如需要处理这种异常，可以上报这种异常
 */
interface PlayerCallback {
    /**
     * state is expected to be one of the STATE_ constants; PlayerCallbackAdapter maps any other
     * value to UNKNOWN.
     */
    fun onStateChange(state: Int)

    /**
     * error is expected to be one of the ERROR_ codes; PlayerCallbackAdapter turns both 101 and
     * 150 into the same not-playable code.
     */
    fun onError(error: Int)

    fun onCurrentSecond(second: Float)

    /**
     * @param isInit 播放器内部是否初始化成功
     */
    fun onPlayerReady(isInit: Boolean)

    fun onMute(muted: Boolean)

    fun onPageReady()

    /** 发送Tea log */
    fun onSendTeaLog(event: String, params: String?)

    /** 打开页面 */
    fun onOpenPage(type: Int, url: String, params: String?)

    /** 关闭页面 */
    fun onClosePage()

    /** 切换页面 */
    fun onChangePageType(type: Int)

    /** 改变输入框内容 */
    fun onChangeInputText(text: String)

    /** 输入框获取焦点 */
    fun onInputFocus()

    /** 输入框失去焦点 */
    fun onInputBlur()

    /**
     * type is expected to be one of the PAGE_TYPE_ values below, 0 to 2.
     */
    fun changePageType(type: Int)

    fun reportFloatingButtonEvent(type: String)

    /** 给Web侧发送文本 */
    fun inputText(text: String)

    fun play()
    fun pause()
    fun mute()
    fun unMute()
    fun seekTo(seconds: Float)

    companion object {
        // 播放状态
        const val STATE_UNSTARTED = -1
        const val STATE_ENDED = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_BUFFERING = 3

        // 错误状态
        const val ERROR_INVALID_PARAMETER = 2
        const val ERROR_HTML5_PLAYER = 5
        const val ERROR_VIDEO_NOT_FOUND = 100
        const val ERROR_NOT_PLAYABLE = 101
        const val ERROR_NOT_PLAYABLE_EMBEDDED = 150  // Youtube 无法在第三方player中播放，如果需要展示对应的弹框

        const val PLAY_METHOD = "play"
        const val PAUSE_METHOD = "pause"
        const val MUTE_METHOD = "mute"
        const val UNMUTE_METHOD = "unMute"
        const val SEEK_TO_METHOD = "seekTo" // 指定播放位置，单位为秒
        const val CHANGE_PAGE_TYPE_METHOD = "changePageType"
        const val PAGE_TYPE_NORMAL = 0  // 正常模式
        const val PAGE_TYPE_FLOATING = 1 // 小窗口模式
        const val PAGE_TYPE_FULLSCREEN = 2 // 全屏
        const val REPORT_FLOATING_BUTTON_EVENT_METHOD = "reportFloatingButtonEvent"

        const val INPUT_TEXT_METHOD = "inputText"
    }
}
