package com.bytedance.ttgame.gamelive.player.webview.listener

import android.os.Handler
import android.os.Looper

/**
 * PlayerEventBus dispatches player events to the registered listeners
 * on the main thread
 */
object PlayerEventBus {

    private val listeners = mutableListOf<PlayerEventListener>()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(listener: PlayerEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PlayerEventListener) {
        listeners.remove(listener)
    }

    /**
     * On the main thread, listeners run immediately and synchronously. From any other thread, the
     * action is posted and runs later on the main thread. It runs over a copy of the list, so a
     * listener may add or remove listeners from its callback.
     */
    fun dispatch(action: (PlayerEventListener) -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            listeners.toList().forEach { action(it) }
        } else {
            mainHandler.post(DispatchTask(action))
        }
    }

    private class DispatchTask(
            private val action: (PlayerEventListener) -> Unit
    ): Runnable {

        override fun run() {
            listeners.toList().forEach { action(it) }
        }
    }
}
