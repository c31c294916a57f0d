/*
 * Opens platform HttpURLConnection objects using process-wide connect and read timeouts, which
 * setTimeouts may change at any time.
 */
package com.bytedance.hades.downloader.impl.okhttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The platform's HttpURLConnection, used where no OkHttp client is built (API 19 and below).
 */
public class HttpUrlConnectionImpl {
    /**
     * Milliseconds. Volatile so that a change from another thread is seen by the next open;
     * connections already opened keep their old values.
     */
    private static volatile int connectTimeout = 15000;
    private static volatile int readTimeout = 30000;

    public static void setTimeouts(int connectTimeoutMs, int readTimeoutMs) {
        connectTimeout = connectTimeoutMs;
        readTimeout = readTimeoutMs;
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
