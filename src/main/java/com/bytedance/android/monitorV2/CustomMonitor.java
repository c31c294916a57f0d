/*
 * Deprecated holder for a WebView monitor that starts with a default WebViewMonitorImpl, lets
 * callers swap it, and returns whichever instance was set last.
 */
package com.bytedance.android.monitorV2;

import com.bytedance.android.monitorV2.logger.MonitorLogger;
import com.bytedance.android.monitorV2.webview.WebViewMonitor;
import com.bytedance.android.monitorV2.webview.WebViewMonitorImpl;

@Deprecated
public class CustomMonitor {

  private static final String TAG = "CustomMonitor";

  private WebViewMonitor monitor;

  public CustomMonitor() {
    monitor = new WebViewMonitorImpl();
  }

  @Deprecated
  public void setMonitor(WebViewMonitor monitor) {
    this.monitor = monitor;
    // Each replacement logs an error-level notice naming the new monitor.
    MonitorLogger.e(TAG, "Deprecated method: use new Monitor: " + monitor);
  }

  @Deprecated
  public WebViewMonitor getMonitor() {
    return this.monitor;
  }
}
