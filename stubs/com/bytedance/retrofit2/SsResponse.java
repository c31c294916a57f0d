package com.bytedance.retrofit2;

/** Stand-in for the maker's Retrofit fork: a response's status code and body. */
public final class SsResponse<T> {
    private final int code;
    private final T body;

    public SsResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
