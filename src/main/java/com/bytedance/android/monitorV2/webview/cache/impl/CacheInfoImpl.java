/*
 * Collects per-page WebView monitoring data on top of BaseMonitorInfo and writes it into a report
 * JSON object. Callers fill it through setters, mergeExtraData, putCustomData and attachActivity.
 * fillInfo then writes the base fields, then the fixed keys, then the extra and custom data, and
 * finally the debug_context entry. Because the merges run after the fixed keys, any name clash
 * between them is settled by JsonUtils.merge.
 */
package com.bytedance.android.monitorV2.webview.cache.impl;

import android.app.Activity;
import android.content.Context;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.entity.BaseMonitorInfo;
import com.bytedance.android.monitorV2.util.ActivityUtils;
import com.bytedance.android.monitorV2.util.JsonUtils;
import com.bytedance.android.monitorV2.webview.MonitorManager;

import java.util.Iterator;

import org.json.JSONObject;

public class CacheInfoImpl extends BaseMonitorInfo {

  /**
   * Defaults to "web" and is written as webview_type unless a setter replaces it.
   */
  public String webViewType = "web";
  /**
   * Stays null until attachActivity finds an Activity or the setter is called; it is written as
   * native_page.
   */
  private String pageClassName;
  private JSONObject extraData = new JSONObject();
  private JSONObject customData = new JSONObject();
  /**
   * Exposed only through its getter and setter; fillInfo never writes it.
   */
  private long loadTimestamp;

  /**
   * Copies each top-level key of the argument into extraData one at a time. Passing null throws a
   * NullPointerException at keys().
   */
  public void mergeExtraData(JSONObject oldIntegrationData) {
    for (Iterator<String> it = oldIntegrationData.keys(); it.hasNext(); ) {
      String key = it.next();
      JsonUtils.safePut(
          extraData, key, JsonUtils.safeGet(oldIntegrationData, key));
    }
  }

  public void putCustomData(String key, Object value) {
    JsonUtils.safePut(
        customData, key, value);
  }

  /**
   * When no Activity can be resolved from the context, touch tracing is not wrapped and
   * pageClassName keeps its previous value.
   */
  public void attachActivity(Context context) {
    Activity activity = ActivityUtils.getActivity(context);
    if (activity != null) {
      HybridMultiMonitor.getInstance().wrapTouchTraceCallback(activity);
      this.pageClassName = activity.getClass().getName();
    }
  }

  /**
   * The session ID, page URL, duration and title accessors read and write the inherited sessionId,
   * url, duration and title fields.
   */
  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getWebViewType() {
    return webViewType;
  }

  public void setWebViewType(String webViewType) {
    this.webViewType = webViewType;
  }

  public String getPageClassName() {
    return pageClassName;
  }

  public void setPageClassName(String pageClassName) {
    this.pageClassName = pageClassName;
  }

  public String getPageUrl() {
    return url;
  }

  public void setPageUrl(String url) {
    this.url = url;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public long getLoadTimestamp() {
    return loadTimestamp;
  }

  public void setLoadTimestamp(long loadTimestamp) {
    this.loadTimestamp = loadTimestamp;
  }

  public String getPageTitle() {
    return title;
  }

  public void setPageTitle(String title) {
    this.title = title;
  }

  @Override
  public void fillInfo(JSONObject out) {
    super.fillInfo(out);
    // The version is a fixed literal, not a value taken from the page.
    JsonUtils.safePut(out, "js_dependency_version", "2.2.1");
    JsonUtils.safePut(out, "native_page", pageClassName);
    JsonUtils.safePut(out, "webview_type", webViewType);
    JsonUtils.merge(out, extraData);
    JsonUtils.merge(out, customData);

    // Runs last, so it can reuse a debug_context object that the base fields or the merges already
    // placed in out.
    addDebugContext(out);
  }

  /**
   * Reuses the existing debug_context object when out has one, and otherwise creates and attaches
   * a new one. It then stores the ttweb flag as the string "true" or "false", not as a boolean.
   */
  public void addDebugContext(JSONObject out) {
    JSONObject debugObj = out.optJSONObject("debug_context");
    if (debugObj == null) {
      debugObj = new JSONObject();
      JsonUtils.safePut(out, "debug_context", debugObj);
    }

    JsonUtils.safePut(
        debugObj,
        "is_ttweb_enable",
        String.valueOf(MonitorManager.getInstance().isTtWebEnabled()));
  }
}
