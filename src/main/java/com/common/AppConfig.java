/*
 * Holds compile-time string constants: a build mode, a server URL and a channel name.
 */
package com.common;

public class AppConfig {

    public static final String DEBUGMODE = "release";

    public static final String SA_SERVER_URL = "https://logreceiver.example/sa?project=ro-tw-online";

    public static final String CHANNEL = "bytedance";
}
