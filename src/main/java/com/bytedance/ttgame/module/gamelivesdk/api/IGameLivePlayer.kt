/*
 * Declares the contract for an embedded player: it supplies its own View, accepts URL, playback,
 * mute, page-type and script-call commands, and reports named events with JSON parameters to
 * registered listeners.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

import android.view.View

import org.json.JSONObject

interface IGameLivePlayer {

	interface EventListener {
		fun onEvent(name: String, params: JSONObject)
	}

	fun asView(): View

	fun loadUrl(url: String)

	fun play()

	fun pause()

	fun mute()

	fun unMute()

	fun destroy()

	fun stash()

	fun changePageType(type: Int)

	fun invokeJSMethod(name: String, vararg params: String)

	fun addEventListener(listener: EventListener)

	fun removeEventListener(listener: EventListener)

	companion object {
		// These string constants are not referenced by any code in this document.
		const val EVENT_CURRENT_SECOND = "current_second"
		const val EVENT_ERROR = "error"
		const val EVENT_STATE_CHANGE = "state_change"
		const val EVENT_CHANGE_PAGE_TYPE = "change_page_type"
		const val EVENT_LOAD_URL = "load_url"
		const val EVENT_CLOSE_PAGE = "close_page"
		const val EVENT_MUTE = "mute"
		const val EVENT_PLAYER_READY = "player_ready"
		const val EVENT_PAGE_READY = "page_ready"
	}
}
