/*
 * Declares the callbacks for a live player's state, errors, page changes, playback position, mute
 * and readiness.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

/**
 * Receives the live player's events.
 */
interface IPlayStateService {

	fun onStateChange(state: Int)

	fun onError(error: Int)

	fun onChangePageType(type: Int)

	fun onClosePage()

	fun onCurrentSecond(second: Float)

	fun onMute(isMute: Boolean)

	fun onPageReady()

	fun onPlayerReady()
}
