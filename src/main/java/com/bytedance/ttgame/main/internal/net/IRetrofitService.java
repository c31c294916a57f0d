package com.bytedance.ttgame.main.internal.net;

import retrofit2.Retrofit;

/** Builds the HTTP clients the modules declare their APIs on. */
public interface IRetrofitService {
    /** A client for the url's server (scheme, host and port); string bodies in and out. */
    Retrofit createNewRetrofit(String url);
}
