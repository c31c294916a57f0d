/*
 * Contract for the cloud-runtime messaging SDK. init reports its outcome through a MsgSdkListener
 * and send returns an XplayMessage. getConfigInfo returns nothing and delivers the extra config
 * text later through a ConfigCallback.
 */
package com.bytedance.game.common.xplaymsgsdk;

import android.content.Context;

import com.bytedance.game.common.xplaymsgsdk.api.MsgSdkListener;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;

public interface MsgSdkApi {

  void init(Context context, String appId, MsgSdkListener listener);

  XplayMessage send(String message);

  boolean isCloudRuntime();

  /**
   * debug日志开关
   */
  void setDebug(boolean enable);

  /**
   * destroy MsgSdk.
   */
  void destroy();

  interface ConfigCallback<T> {
    void receive(T t);
  }

  /*
   * 获取extra的config信息
   */
  void getConfigInfo(MsgSdkApi.ConfigCallback<String> callback);
}
