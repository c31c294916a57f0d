/*
 * Stand-in for the maker's settings server (outside), where SettingsManager fetches the live
 * framework's settings. A small HTTP server on 127.0.0.1 on a free port: GET service/settings/v3/
 * answers {"data":{"settings":...}} with the settings document shipped beside it (settings.json),
 * any other path gets 404; each request is logged. The start runs it and points the pref
 * settings_host at it.
 */
package com.bytedance.ttgame.gamelive.framework.settings;

import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SettingsServer {

    private static final String TAG = "SettingsServer";
    private static final String PATH = "/service/settings/v3/";

    /** Starts a server; its address is http://127.0.0.1:{getAddress().getPort()}/. */
    public static HttpServer start() throws IOException {
        byte[] answer;
        try (InputStream in = SettingsServer.class.getResourceAsStream("settings.json")) {
            answer = ("{\"data\":{\"settings\":" + new String(in.readAllBytes(), StandardCharsets.UTF_8) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int code = exchange.getRequestURI().getPath().equals(PATH) ? 200 : 404;
            Log.i(TAG, exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
            if (code == 200) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(code, answer.length);
                exchange.getResponseBody().write(answer);
            } else {
                exchange.sendResponseHeaders(code, -1);
            }
            exchange.close();
        });
        server.start();
        Log.i(TAG, "settings server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }
}
