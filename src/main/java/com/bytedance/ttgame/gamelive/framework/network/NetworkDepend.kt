package com.bytedance.ttgame.gamelive.framework.network

/**
 * Performs a GET or POST synchronously and returns its response, and BaseHttpClient treats a null
 * return as failure.
 */
interface NetworkDepend {

     fun sendPost(
        url: String,
        headers: Map<String, String>?,
        bytes: ByteArray?
    ): NetworkResponse?;

    fun sendGet(
        url: String,
        headers: Map<String, String>?
    ): NetworkResponse?;

}
