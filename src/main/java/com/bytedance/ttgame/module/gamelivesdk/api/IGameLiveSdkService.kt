/*
 * Declares the live-watching service's entry points: context, game activity and role setup,
 * preloading, opening a live page by URL and language, player sizing, listeners, and creating
 * player views.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

import android.app.Activity
import android.content.Context

/**
 * The live-watching service as the game, its bridges and the RN views see it.
 */
interface IGameLiveSdkService {

	/**
	 * Receives whether voice should be on with the video configuration; added and removed through
	 * registerVoiceCallback and unregisterVoiceCallback.
	 */
	interface VoiceCallback {
		fun onVideoConfig(shouldOpenVoice: Boolean)
	}

	fun setApplicationContext(context: Context)

	fun updateRoleInfo(roleID: String, roleName: String, serverID: String)

	fun preload()

	fun setGameActivity(activity: Activity)

	fun showGameLive(activity: Activity, url: String, language: String)

	fun playerConfig(floatingViewSize: Float, fullScreenViewSize: Float)

	fun setPlayerStateListener(playStateService: IPlayStateService)

	fun registerVoiceCallback(callback: VoiceCallback?)

	fun unregisterVoiceCallback(callback: VoiceCallback?)

	fun createRNTPlayerByType(context: Context, activity: Activity?, type: Int): IGameLivePlayer
}
