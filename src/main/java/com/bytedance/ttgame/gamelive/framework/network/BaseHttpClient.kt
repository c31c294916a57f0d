/*
 * Runs HTTP GET and POST requests off the calling thread through a pluggable NetworkDepend
 * transport and reports each outcome to a NetworkCallback. The public doGet and doPost go through
 * the replaceable networkRequest strategy, whose default forwards to realRequest. realRequest
 * fails at once with ERROR_NO_INIT when no transport is set. Otherwise it runs the blocking
 * transport call on a cached thread pool, and the callback is invoked on that pool thread.
 */
package com.bytedance.ttgame.gamelive.framework.network

import java.util.concurrent.Executors

open class BaseHttpClient {

    companion object {
        /**
         * These are result codes. SUCCESS is the only HTTP status that HttpClient treats as
         * success, and the negative values are local failures passed to onFail.
         */
        const val SUCCESS = 200;
        const val ERROR_NO_INIT = -1;
        const val ERROR_EXCEPTION = -2
        const val ERROR_NULL_RESPONSE = -3;
        const val ERROR_METHOD = -4
        const val ERROR_NULL_RESPONSE_IPC = -5
        const val ERROR_IPC_SERVICE_NULL = -6

        private const val METHOD_POST = "post"
        private const val METHOD_GET = "get"
    }

    /**
     * The cached pool reuses idle threads or creates new ones, so concurrent requests run in
     * parallel rather than in a queue.
     */
    private val backgroundExecutor = Executors.newCachedThreadPool()
    /**
     * This stays null until a subclass sets it, and every request made before then fails with
     * ERROR_NO_INIT.
     */
    protected var networkDepend: NetworkDepend? = null

    interface INetworkRequest {

        fun doPost(url: String,
                   headers:Map<String, String>?,
                   body: ByteArray?,
                   callback: NetworkCallback)

        fun doGet(url: String,
                  headers:Map<String, String>?,
                  callback: NetworkCallback)

    }

    /**
     * This is the default strategy. Assigning another INetworkRequest bypasses realRequest, the
     * executor and the networkDepend check entirely.
     */
    var networkRequest: INetworkRequest = object : INetworkRequest {
        override fun doPost(url: String,
                            headers: Map<String, String>?,
                            body: ByteArray?,
                            callback: NetworkCallback) {
            realRequest(METHOD_POST, url, headers, body, callback);
        }

        override fun doGet(url: String,
                           headers: Map<String, String>?,
                           callback: NetworkCallback) {
            realRequest(METHOD_GET, url, headers, null, callback);
        }
    }

    private fun realRequest(method: String,
                            url: String,
                            headers: Map<String, String>?,
                            body: ByteArray?,
                            callback: NetworkCallback) {
        // The field is read once into a local, so the background task uses the same transport that
        // passed the null check.
        val depend = networkDepend
        if (depend == null) {
            callback.onFail(ERROR_NO_INIT, "networkDepend is null");
            return
        }
        backgroundExecutor.execute(object : Runnable{
            override fun run() {
                try {
                    val httpResponse = when(method) {
                        METHOD_POST -> {
                            depend.sendPost(url, headers, body);
                        }
                        METHOD_GET -> {
                            depend.sendGet(url, headers);
                        }
                        else -> {
                            // An unknown method yields null, which is reported as
                            // ERROR_NULL_RESPONSE.
                            null
                        }
                    }
                    if (httpResponse != null) {
                        callback.onResponse(httpResponse)
                    } else {
                        callback.onFail(ERROR_NULL_RESPONSE, "httpResponse is null");
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    callback.onFail(ERROR_EXCEPTION, e.message ?: "uncaught exception");
                }
            }
        })
    }

    fun doGet(url: String,
              headers:Map<String, String>?,
              callback: NetworkCallback) {
        networkRequest.doGet(url, headers, callback)
    }

    fun doPost(url: String,
               headers:Map<String, String>?,
               body: ByteArray?,
               callback: NetworkCallback) {
        networkRequest.doPost(url, headers, body, callback)
    }
}
