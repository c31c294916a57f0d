/*
 * Stand-in for AgentWeb's WebViewClient (an Android library, an AAR): the platform's.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
