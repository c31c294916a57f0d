/*
 * Wraps an IGameLivePlayer that is attached later, so callers can use it as both a layout and a
 * player before the real one exists. Before attachment, the last URL, a play request and any added
 * listeners are stored. setPlayer then adds the real player's view and hands all of these over.
 * Other commands are forwarded only when a player is present; before that they are dropped.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import java.util.ArrayList

class PlayerWrapperView : FrameLayout, IGameLivePlayer {

	private var player: IGameLivePlayer? = null
	private var url: String = ""
	// Listeners added before a player is attached; handed over in setPlayer
	private val listeners = ArrayList<IGameLivePlayer.EventListener>()
	// Set when play() is called before a player is attached
	private var pendingPlay = false

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	/**
	 * Only one player can be attached. A second call throws before anything changes. Stored state
	 * is replayed in this order: listeners, then the URL, then play.
	 */
	fun setPlayer(p: IGameLivePlayer) {
		if (player != null) throw IllegalStateException("player has been set")
		player = p
		addView(p.asView())
		listeners.forEach { p.addEventListener(it) }
		listeners.clear()
		// A URL that was never set, or was set to an empty string, is not replayed.
		if (url.isNotEmpty()) {
			p.loadUrl(url)
		}
		if (pendingPlay) {
			p.play()
		}
	}

	override fun asView(): View {
		return this
	}

	override fun loadUrl(url: String) {
		// The URL is stored even when a player exists, so it always holds the most recent value.
		this.url = url
		player?.loadUrl(url)
	}

	override fun play() {
		if (player != null) {
			player?.play()
		} else {
			pendingPlay = true
		}
	}

	/**
	 * Unlike play, pause and the other commands are not remembered when no player is attached.
	 */
	override fun pause() {
		player?.pause()
	}

	override fun mute() {
		player?.mute()
	}

	override fun unMute() {
		player?.unMute()
	}

	override fun destroy() {
		player?.destroy()
	}

	override fun stash() {
		player?.stash()
	}

	override fun changePageType(type: Int) {
		player?.changePageType(type)
	}

	override fun invokeJSMethod(name: String, vararg params: String) {
		player?.invokeJSMethod(name, *params)
	}

	override fun addEventListener(listener: IGameLivePlayer.EventListener) {
		if (player != null) player?.addEventListener(listener) else listeners.add(listener)
	}

	override fun removeEventListener(listener: IGameLivePlayer.EventListener) {
		// Before attachment, this only removes the listener from the pending list.
		if (player != null) player?.removeEventListener(listener) else listeners.remove(listener)
	}
}
