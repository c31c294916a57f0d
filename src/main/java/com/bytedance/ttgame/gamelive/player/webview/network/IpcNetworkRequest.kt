/*
 * Implements BaseHttpClient's request interface by forwarding GET and POST calls to an
 * INetworkMainService over IPC. The caller's NetworkCallback is wrapped in an IPCNetworkCallback
 * stub, which the remote side calls back. When the service is absent, each method reports one
 * failure locally, and a null remote response is mapped to ERROR_NULL_RESPONSE_IPC.
 */
package com.bytedance.ttgame.gamelive.player.webview.network

import com.bytedance.ttgame.gamelive.framework.network.BaseHttpClient
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse

class IpcNetworkRequest(private val service: INetworkMainService?) : BaseHttpClient.INetworkRequest {
    override fun doGet(url: String, headers: Map<String, String>?, callback: NetworkCallback) {
        // A null service makes the whole expression null, so the elvis branch below runs only in
        // that case; otherwise doGet yields Unit, which is non-null.
        service?.doGet(url, headers as? MutableMap<Any, Any>, object : IPCNetworkCallback.Stub() {
            override fun onSuccess(httpResponse: NetworkResponse?) {
                if (httpResponse != null) {
                    callback.onResponse(httpResponse)
                } else {
                    callback.onFail(BaseHttpClient.ERROR_NULL_RESPONSE_IPC, "doGet: httpResponse is null when ipc")
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                // A null message is passed on as an empty string, because NetworkCallback.onFail
                // takes a non-null String.
                callback.onFail(errorCode, errorMsg.orEmpty())
            }
        })
            ?: callback.onFail(BaseHttpClient.ERROR_IPC_SERVICE_NULL, "doGet: INetworkMainService is null")
    }

    override fun doPost(
        url: String,
        headers: Map<String, String>?,
        body: ByteArray?,
        callback: NetworkCallback
    ) {
        // Same flow as doGet, with the body forwarded unchanged, null included.
        service?.doPost(url, headers as? MutableMap<Any, Any>, body, object : IPCNetworkCallback.Stub() {
            override fun onSuccess(httpResponse: NetworkResponse?) {
                if (httpResponse != null) {
                    callback.onResponse(httpResponse)
                } else {
                    callback.onFail(BaseHttpClient.ERROR_NULL_RESPONSE_IPC, "doPost: httpResponse is null when ipc")
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                callback.onFail(errorCode, errorMsg.orEmpty())
            }
        }) ?: callback.onFail(
            BaseHttpClient.ERROR_IPC_SERVICE_NULL,
            "doPost: INetworkMainService is null"
        )
    }
}
