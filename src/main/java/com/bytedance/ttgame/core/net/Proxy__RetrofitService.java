package com.bytedance.ttgame.core.net;

import android.net.Uri;

import com.bytedance.ttgame.main.internal.net.IRetrofitService;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** Retrofit over OkHttp, based at the url's server; a method's @Url gives the full address. */
public class Proxy__RetrofitService implements IRetrofitService {
    @Override
    public Retrofit createNewRetrofit(String url) {
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
        return new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
