package com.bytedance.ttgame.module.unitelive.impl.net

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderMap
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Url

interface INetApi {

    /**
     * The caller supplies the full URL and headers; the response body comes back as a raw string.
     */
    @GET
    fun doGet(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>
    ): Call<String>

    @POST
    fun doPost(
        @Url url: String,
        @Body string: ByteArray?,
        @HeaderMap headerMap: Map<String, String>
    ): Call<String>

}
