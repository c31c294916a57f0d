package com.bytedance.ttgame.gamelive.framework.network

/**
 * Receives either a finished response or a failure code with a message.
 */
interface NetworkCallback {

    fun onResponse(response: NetworkResponse);

    fun onFail(code: Int, message: String);

}
