/*
 * A process-wide client that prefixes relative paths with a production or sandbox base URL, adds
 * shared headers, and exchanges UTF-8 JSON strings. getJson and postJson build the full URL and a
 * copy of the headers. request then wraps the caller's IHttpCallback in MainCallback and a
 * NetworkCallback before handing off to the inherited doGet or doPost. A 200 response body is
 * decoded to a String, and any other status or transport failure becomes onFailure. Results are
 * posted to the main looper, and init must supply a NetworkDepend first.
 */
package com.bytedance.ttgame.gamelive.framework.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import org.json.JSONObject

class HttpClient private constructor(): BaseHttpClient() {

    companion object {
        private const val BASE_URL = "https://act.live-center.example/gms_live_center"
        private const val BASE_URL_SANDBOX = "https://act-sandbox.live-center.example/gms_live_center"


        private const val METHOD_POST = "post"
        private const val METHOD_GET = "get"

        @JvmStatic
        val instance: HttpClient by lazy {
            HttpClient()
        }
    }
    /**
     * This flag chooses the base URL in getFullUrl and is read each time a request is built.
     */
    private var sandbox: Boolean = false

    /**
     * These default headers are shared by all requests and are copied per request by getHeaders.
     */
    private val headers = HashMap<String, String>()

    fun init(networkDepend: NetworkDepend?) {
        this.networkDepend = networkDepend
    }

    fun setSandbox(sandbox: Boolean) {
        this.sandbox = sandbox
    }

    fun addHeader(key: String, value: String) {
        headers[key] = value;
    }

    fun removeHeader(key: String) {
        headers.remove(key);
    }

    fun getJson(url: String, callback: IHttpCallback<String>?) {
        request(METHOD_GET, getFullUrl(url), getHeaders(), null, callback, { _, bytes -> String(bytes, Charsets.UTF_8) });
    }

    fun postJson(url: String, params: Map<String, *>?, callback: IHttpCallback<String>?) {
        // putOpt skips entries whose value is null, so for example {a=1, b=null} is sent as
        // {"a":1}.
        val json = JSONObject().apply {
            params?.entries?.forEach {
                putOpt(it.key, it.value)
            }
        }.toString()
        postJson(url, json, callback)
    }

    fun postJson(url: String, json: String?, callback: IHttpCallback<String>?) {
        val headers = getHeaders()
        // The content type is added only to this request's copy, not to the shared headers.
        headers["content-type"] = "application/json; charset=${Charsets.UTF_8.name()}"
        request(METHOD_POST, getFullUrl(url), headers, json?.toByteArray(Charsets.UTF_8), callback, { _, bytes -> String(bytes, Charsets.UTF_8) });
    }

    /**
     * bytesCast turns the response headers and raw body into T, and it runs on the pool thread
     * before the result is posted.
     */
    private fun <T>request(method: String, url: String, headers:Map<String, String>, datas: ByteArray?, callback: IHttpCallback<T>?, bytesCast:(Map<String, String>,ByteArray) ->T) {
        val mainCallback = MainCallback(callback)
        val netCallback = object : NetworkCallback {

            override fun onResponse(response: NetworkResponse) {
                // Only status 200 counts as success. A 204, for example, arrives as onFailure(204,
                // "request error").
                when(response.statusCode) {
                    BaseHttpClient.SUCCESS -> {
                        val headers = response.headers
                        val bytes = response.responseBytes
                        mainCallback.onSuccess(bytesCast.invoke(headers, bytes))
                    }
                    else -> {
                        mainCallback.onFailure(response.statusCode, "request error")
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                mainCallback.onFailure(code, message);
            }
        };
        when(method) {
            METHOD_POST -> {
                doPost(url, headers, datas, netCallback)
            }
            METHOD_GET -> {
                doGet(url, headers, netCallback)
            }
            else -> {
                // Here onFailure is reached synchronously on the caller's thread, but delivery is
                // still posted to the main looper.
                mainCallback.onFailure(ERROR_METHOD, "method name is error")
            }
        }
    }

    private fun getHeaders(): MutableMap<String, String>{
        // A fresh copy is returned, so per-request edits never leak into the shared map.
        return HashMap<String, String>(headers);
    }

    private fun getFullUrl(url: String):String {
        val base = if (sandbox) {
            BASE_URL_SANDBOX
        } else {
            BASE_URL
        }
        // A slash is inserted only when it is missing: "live/info" and "/live/info" both become
        // base + "/live/info".
        return if (url.startsWith("/")) {
            base + url
        } else {
            base + "/" + url
        }
    }

    /**
     * Both outcomes are re-posted to the main looper. With a null callback the result is dropped.
     */
    private class MainCallback<T>(val callback: IHttpCallback<T>?): IHttpCallback<T> {

        // Delivers the results on the main thread
        private val mainExecutor = object : Executor {
            private val handler = Handler(Looper.getMainLooper())

            override fun execute(command: Runnable) {
                handler.post(command)
            }
        };

        override fun onSuccess(data: T) {
            mainExecutor.execute(object : Runnable{
                override fun run() {
                    callback?.onSuccess(data);
                }
            })
        }

        override fun onFailure(code: Int, message: String) {
            mainExecutor.execute(object : Runnable{
                override fun run() {
                    callback?.onFailure(code, message);
                }
            })
        }
    }
}
