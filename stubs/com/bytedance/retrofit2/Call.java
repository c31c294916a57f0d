package com.bytedance.retrofit2;

import java.io.IOException;

/** Stand-in for the maker's Retrofit fork: one request, run on the calling thread. */
public interface Call<T> {
    SsResponse<T> execute() throws IOException;
}
