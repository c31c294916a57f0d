/*
 * Deprecated monitor callback that keeps the WebView monitor given to its constructor in a
 * protected field for subclasses, and exposes a fixed service name.
 */
package com.bytedance.android.monitorV2;

import com.bytedance.android.monitorV2.base.MonitorCallback;
import com.bytedance.android.monitorV2.base.MonitorEvent;
import com.bytedance.android.monitorV2.webview.WebViewMonitor;

@Deprecated
public class DataMonitor implements MonitorCallback {

  private static final String TAG = "DataMonitor";

  protected WebViewMonitor monitor;

  public static final String SERVICE_NAME = "bd_hybrid_monitor_service_all_in_one";

  public DataMonitor(WebViewMonitor webViewMonitor) {
    // A null monitor is stored as given, since no check is made here.
    this.monitor = webViewMonitor;
  }

  public static void report(MonitorEvent event, WebViewMonitor monitor) {

  }

  @Override
  public void onEvent(MonitorEvent event) {

  }
}
