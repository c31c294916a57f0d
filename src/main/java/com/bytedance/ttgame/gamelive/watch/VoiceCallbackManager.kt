/*
 * Relays player events from PlayerEventBus to registered VoiceCallback objects as one open/closed
 * voice state. registerVoiceListener must run before bus events are relayed; until then
 * notifications come only from direct calls to notifyVoiceOpen or notifyVoiceClose. Callbacks sit
 * in one shared list, are notified in insertion order and stay until removed.
 */
package com.bytedance.ttgame.gamelive.watch

import com.bytedance.ttgame.gamelive.framework.AlogLogger
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventBus
import com.bytedance.ttgame.gamelive.player.webview.listener.PlayerEventListener

object VoiceCallbackManager {
    private const val TAG = "VoiceCallbackManager"
    /**
     * Set once and never reset, so repeated registerVoiceListener calls add only one
     * VoiceStateListener to the bus.
     */
    private var voiceListenerRegistered = false
    private val voiceCallbacks = mutableListOf<VoiceCallback>()

    fun notifyVoiceOpen() {
        AlogLogger.warn(TAG, "notifyVoiceOpen")
        voiceCallbacks.forEach {
            it.onVoiceStateChanged(true)
        }
    }

    fun notifyVoiceClose() {
        AlogLogger.warn(TAG, "notifyVoiceClose")
        voiceCallbacks.forEach {
            it.onVoiceStateChanged(false)
        }
    }

    fun registerVoiceListener() {
        if (!voiceListenerRegistered) {
            voiceListenerRegistered = true
            PlayerEventBus.addListener(VoiceStateListener())
        }
    }

    fun addVoiceCallback(voiceCallback: VoiceCallback) {
        // Duplicates are skipped by equals, so a callback added twice is notified once per change.
        if (!voiceCallbacks.contains(voiceCallback)) {
            voiceCallbacks.add(voiceCallback)
        }
    }

    fun removeVoiceCallback(voiceCallback: VoiceCallback) {
        voiceCallbacks.remove(voiceCallback)
    }

    interface VoiceCallback {
        fun onVoiceStateChanged(isOpen: Boolean)
    }

    private class VoiceStateListener : PlayerEventListener.Adapter() {
        /**
         * Any state value, whatever its number, is reported as voice closed.
         */
        override fun onStateChange(state: Int) {
            super.onStateChange(state)
            notifyVoiceClose()
        }

        override fun onClosePage() {
            super.onClosePage()
            notifyVoiceOpen()
        }

        override fun onMute(isMute: Boolean) {
            super.onMute(isMute)
            if (isMute) {
                notifyVoiceOpen()
            } else {
                notifyVoiceClose()
            }
        }
    }
}
