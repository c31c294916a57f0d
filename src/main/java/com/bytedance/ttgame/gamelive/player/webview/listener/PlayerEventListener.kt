package com.bytedance.ttgame.gamelive.player.webview.listener

/**
 * This listener is used to listen to the Player status globally; it receives
 * the events of [PlayerEventDispatchService], and its callbacks
 * run on the main thread
 */
interface PlayerEventListener {

    fun onPageReady()

    fun onMute(isMute: Boolean)

    fun onCurrentSecond(second: Float)

    /**
     * The value is the PlayerState ordinal sent over IPC. Map it back by ordinal, as onError does
     * for PlayerErrorCode.
     */
    fun onStateChange(state: Int)

    fun onPlayerReady()

    fun onError(error: Int)

    fun onClosePage()

    fun onChangePageType(type: Int)

    /**
     * Nullable because the URL comes across IPC without a non-null guarantee.
     */
    fun onLoadUrl(url: String?)

    open class Adapter: PlayerEventListener {

        override fun onPageReady() = Unit

        override fun onMute(isMute: Boolean) = Unit

        override fun onCurrentSecond(second: Float) = Unit

        override fun onStateChange(state: Int) = Unit

        override fun onPlayerReady() = Unit

        override fun onError(error: Int) = Unit

        override fun onClosePage() = Unit

        override fun onChangePageType(type: Int) = Unit

        override fun onLoadUrl(url: String?) = Unit
    }
}
