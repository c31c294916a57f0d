/*
 * Serves INetworkMainService by running requests on HttpClient.instance in the process that hosts
 * this binder, then relaying each result to the remote IPCNetworkCallback. The companion init sets
 * up the calling side: it looks up the service through IPCServiceManager and makes
 * HttpClient.instance send its requests through an IpcNetworkRequest.
 */
package com.bytedance.ttgame.gamelive.player.webview.network

import android.content.Context
import com.bytedance.ttgame.gamelive.framework.network.HttpClient
import com.bytedance.ttgame.gamelive.framework.network.NetworkCallback
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse
import com.bytedance.ttgame.gamelive.player.webview.ipc.IPCServiceManager

internal class NetworkMainService : INetworkMainService.Stub() {

    override fun doGet(
        url: String?,
        headers: MutableMap<*, *>?,
        callback: IPCNetworkCallback?
    ) {
        // A null url returns at once, and the callback is never called.
        url ?: return

        HttpClient.instance.doGet(
            url,
            headers as? MutableMap<String, String>,
            object : NetworkCallback {
                override fun onResponse(response: NetworkResponse) {
                    // With a null callback, the result is dropped silently.
                    callback?.onSuccess(response)
                }

                override fun onFail(code: Int, msg: String) {
                    callback?.onFail(code, msg)
                }
            })
    }

    override fun doPost(
        url: String?,
        headers: MutableMap<*, *>?,
        body: ByteArray?,
        callback: IPCNetworkCallback?
    ) {
        url ?: return
        HttpClient.instance.doPost(
            url, headers as? MutableMap<String, String>, body,
            object : NetworkCallback {
                override fun onResponse(response: NetworkResponse) {
                    callback?.onSuccess(response)
                }

                override fun onFail(code: Int, msg: String) {
                    callback?.onFail(code, msg)
                }
            })
    }

    companion object {
        fun init(context: Context) {
            val applicationContext = context.applicationContext
            // If this lookup yields null, IpcNetworkRequest fails every request with
            // ERROR_IPC_SERVICE_NULL instead of calling out.
            val iNetworkMainService =
                IPCServiceManager.getService(applicationContext, INetworkMainService::class.java)
            // Replaces the request strategy used by later HttpClient.instance calls in this
            // process.
            HttpClient.instance.networkRequest = IpcNetworkRequest(iNetworkMainService)
        }
    }
}
