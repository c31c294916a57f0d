package com.bytedance.ttgame.gamelive.player.webview.network

import com.bytedance.ttgame.gamelive.framework.network.BaseHttpClient
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse

/**
 * Error codes: -5 means the service answered with a null response, and -6 means there is no
 * service. A null errorMsg from the other side becomes "".
 */
class IpcNetworkRequest(private val service: INetworkMainService?) : BaseHttpClient.INetworkRequest {
    override fun doGet(url: String, map: Map<String, String>?, callback: NetworkCallback) {
        // The call yields Unit when service is non-null, so the elvis fallback below fires only
        // when service is null.
        service?.doGet(url, map as? MutableMap<Any, Any>, object : IPCNetworkCallback.Stub() {
            override fun onSuccess(httpResponse: NetworkResponse?) {
                if (httpResponse != null) {
                    callback.onResponse(httpResponse)
                } else {
                    callback.onFail(-5, "doGet: httpResponse is null when ipc")
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                callback.onFail(errorCode, errorMsg.orEmpty())
            }
        })
            ?: callback.onFail(-6, "doGet: INetworkMainService is null")
    }

    override fun doPost(
        url: String,
        map: Map<String, String>?,
        body: ByteArray?,
        callback: NetworkCallback
    ) {
        service?.doPost(url, map as? MutableMap<Any, Any>, body, object : IPCNetworkCallback.Stub() {
            override fun onSuccess(httpResponse: NetworkResponse?) {
                if (httpResponse != null) {
                    callback.onResponse(httpResponse)
                } else {
                    callback.onFail(-5, "doPost: httpResponse is null when ipc")
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                callback.onFail(errorCode, errorMsg.orEmpty())
            }
        }) ?: callback.onFail(
            -6,
            "doPost: INetworkMainService is null"
        )
    }
}
