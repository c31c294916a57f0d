/*
 * Single-method hook that writes cache details into a supplied JSON object.
 */
package com.bytedance.android.monitorV2.webview.cache.base;

import org.json.JSONObject;

public interface CacheDataCallback {

  /**
   * 触发上报WebView缓存相关信息的回调
   *
   * @param categories 分类信息
   */
  void fillCacheInfo(JSONObject categories);
}
