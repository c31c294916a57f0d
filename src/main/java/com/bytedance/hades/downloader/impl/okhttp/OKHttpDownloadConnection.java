package com.bytedance.hades.downloader.impl.okhttp;

import com.bytedance.hades.downloader.impl.DownloadNetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One HTTP GET of the download engine, on the shared OkHttp client (or HttpURLConnection where
 * there is none). The handle that DownloaderImpl.createConnection passes (the task's id) is not
 * needed here.
 */
public class OKHttpDownloadConnection {
    private volatile Call call;
    private Response response;
    private HttpURLConnection urlConnection;
    private volatile boolean canceled;

    public OKHttpDownloadConnection(long handle) {
    }

    /**
     * Sends the request; rangeStart > 0 or rangeEnd > 0 asks for bytes rangeStart..rangeEnd
     * (open-ended when rangeEnd is 0). Returns the HTTP status.
     */
    public int open(String url, JSONObject headers, long rangeStart, long rangeEnd) throws IOException {
        String range = rangeStart > 0 || rangeEnd > 0
                ? "bytes=" + rangeStart + "-" + (rangeEnd > 0 ? String.valueOf(rangeEnd) : "") : null;
        OkHttpClient client = DownloadNetworkManager.getHttpClient();
        if (client == null) {
            urlConnection = HttpUrlConnectionImpl.open(url);
            if (headers != null) {
                for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    urlConnection.setRequestProperty(key, headers.optString(key));
                }
            }
            if (range != null) {
                urlConnection.setRequestProperty("Range", range);
            }
            return urlConnection.getResponseCode();
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.header(key, headers.optString(key));
            }
        }
        if (range != null) {
            builder.header("Range", range);
        }
        call = client.newCall(builder.build());
        if (canceled) {
            call.cancel();
        }
        response = call.execute();
        return response.code();
    }

    /** -1 when the server gave no length. */
    public long getContentLength() {
        if (response != null) {
            return response.body() != null ? response.body().contentLength() : -1;
        }
        return urlConnection != null ? urlConnection.getContentLengthLong() : -1;
    }

    public InputStream getInputStream() throws IOException {
        if (response != null) {
            return response.body().byteStream();
        }
        return urlConnection.getInputStream();
    }

    /** Stops a request that is under way, from any thread. */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public void close() {
        if (response != null) {
            response.close();
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }
}
