/*
 * A singleton React Native module that forwards JS calls to the player most recently stored by
 * GameLivePlayerManager. While no player is stored, each call does nothing. changePageType, stash
 * and destroy are posted to the main looper and then invoke their callback.
 */
package com.bytedance.ttgame.module.rn.views.gamelive

import android.os.Handler
import android.os.Looper

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

object GameLivePlayerModule : ReactContextBaseJavaModule() {
	
	var player: IGameLivePlayer? = null
	private val mainHandler = Handler(Looper.getMainLooper())
	
	@ReactMethod
	fun loadUrl(url: String) {
		player?.loadUrl(url)
	}
	
	@ReactMethod
	fun play() {
		player?.play()
	}
	
	@ReactMethod
	fun pause() {
		player?.pause()
	}
	
	@ReactMethod
	fun mute() {
		player?.mute()
	}
	
	@ReactMethod
	fun unMute() {
		player?.unMute()
	}
	
	@ReactMethod
	fun changePageType(type: Int, callback: Callback?) {
		// The callback runs with no arguments after the player call. It runs even when no player
		// is stored.
		mainHandler.post {
			player?.changePageType(type)
			callback?.invoke()
		}
	}
	
	@ReactMethod
	fun stash(callback: Callback?) {
		mainHandler.post {
			player?.stash()
			callback?.invoke()
		}
	}
	
	@ReactMethod
	fun destroy(callback: Callback?) {
		mainHandler.post {
			player?.destroy()
			callback?.invoke()
			// The reference is cleared only after the callback, so later calls do nothing until a
			// new view is created.
			player = null
		}
	}
	
	@ReactMethod
	fun invokeJSMethod(name: String, args: ReadableArray?) {
		// A null array means the method is called with no parameters.
		if (args == null) {
			player?.invokeJSMethod(name)
		} else {
			// Null entries are passed on as empty strings
			player?.invokeJSMethod(name, *(mutableListOf<String>().apply {
				// Entries are read in array order, so JS argument positions are kept.
				repeat(args.size()) {
					add(args.getString(it) ?: "")
				}
			}.toTypedArray()))
		}
	}
	
	override fun getName() = "GameLivePlayerModule"
	
}
