package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Retrofit;

/** Makes Retrofit instances on the SDK's network stack. */
public interface IRetrofitService {
    Retrofit createNewRetrofit(String baseUrl);
}
