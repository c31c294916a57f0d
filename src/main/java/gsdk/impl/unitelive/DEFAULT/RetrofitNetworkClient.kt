/*
 * Implements the framework's network dependency by sending GET and POST requests through a
 * Retrofit instance created per request from the app's Retrofit service. It converts the String
 * response body to UTF-8 bytes. A missing service or any Throwable thrown during the request gives
 * null instead of a response.
 */
package gsdk.impl.unitelive.DEFAULT

import android.util.Log
import com.bytedance.ttgame.gamelive.framework.network.NetworkDepend
import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.unitelive.impl.net.INetApi
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class RetrofitNetworkClient : NetworkDepend {

    private val TAG = "NetworkDepend"

    /**
     * Looked up once at construction; if it is null, every request returns null.
     */
    private var retrofitService: IRetrofitService? =
        ModuleManager.getService(IRetrofitService::class.java)

    override fun sendGet(url: String, headers: Map<String, String>?): NetworkResponse? {
        // The Retrofit instance is built outside the try, so an exception here reaches the caller
        // rather than becoming null.
        val netApi = retrofitService?.createNewRetrofit(url)?.create(INetApi::class.java)
        return try {
            netApi?.doGet(url, headers ?: emptyMap())?.execute()?.toAppResponse()
        } catch (e: Throwable) {
            Log.e(TAG, "do get error", e)
            null
        }
    }

    override fun sendPost(url: String, headers: Map<String, String>?, bytes: ByteArray?): NetworkResponse? {
        val netApi = retrofitService?.createNewRetrofit(url)?.create(INetApi::class.java)
        return try {
            // A null body is sent as an empty request body.
            val content = bytes ?: ByteArray(0)
            netApi?.doPost(url, content.toRequestBody(), headers ?: emptyMap())?.execute()?.toAppResponse()
        } catch (e: Throwable) {
            Log.e(TAG, "do post error", e)
            null
        }
    }

    /**
     * The HTTP code is kept, while a null body, which Retrofit gives for non-2xx responses,
     * becomes an empty byte array.
     */
    private fun Response<String>.toAppResponse(): NetworkResponse =
        NetworkResponse(
            code(),
            (body() ?: "").toByteArray(Charsets.UTF_8)
        )
}
