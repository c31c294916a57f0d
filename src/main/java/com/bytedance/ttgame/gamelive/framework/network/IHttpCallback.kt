package com.bytedance.ttgame.gamelive.framework.network

/**
 * Result of an HttpClient request, delivered on the main thread.
 */
interface IHttpCallback<T> {

    fun onSuccess(data: T)

    fun onFailure(code: Int, message: String)
}
