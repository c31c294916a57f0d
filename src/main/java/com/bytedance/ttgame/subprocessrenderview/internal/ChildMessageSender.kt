/*
 * Wraps a JSON payload in a child_to_main envelope and sends it as one line over the client
 * socket.
 */
package com.bytedance.ttgame.subprocessrenderview.internal

import org.json.JSONObject

/**
 * Sends child -> main messages over the client socket.
 */
class ChildMessageSender(
    private val socket: ViewRenderSocketHelper.ViewRenderSocketClient
) {
    fun sendToMain(data: JSONObject) {
        val sendData = JSONObject()
            .put("type", "child_to_main")
            .put("data", data)
        // Not queued: sent while disconnected, the message is logged and dropped.
        socket.send(sendData.toString(), false)
    }
}
