/*
 * Supplies the HttpDns client with the Context passed to the constructor, stored and returned as
 * given.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import android.content.Context;

import com.bytedancehttpdns.httpdns.HttpDnsDepend;

/**
 * Gives the HttpDns client the app context.
 */
public class HttpDnsDependImpl implements HttpDnsDepend {
    private final Context context;

    public HttpDnsDependImpl(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
