/*
 * Retrofit interface for plain GET and POST requests to a full URL supplied per call, with
 * caller-supplied headers. Responses are returned as Call<String>.
 */
package com.bytedance.ttgame.module.unitelive.impl.net

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface INetApi {

    @GET
    fun doGet(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>
    ): Call<String>

    @POST
    fun doPost(
        @Url url: String,
        @Body body: RequestBody,
        @HeaderMap headerMap: Map<String, String>
    ): Call<String>

}
