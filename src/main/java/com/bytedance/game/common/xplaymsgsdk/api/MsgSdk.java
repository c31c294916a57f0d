/*
 * Process-wide entry point to the messaging SDK. inst lazily creates a single MsgSdk using
 * double-checked locking on the class. Every interface method passes straight through to the one
 * MsgSdkDelegate made in the constructor. The instance is only assigned while it is null, so the
 * delegate's chosen backend and listener last for the whole process.
 */
package com.bytedance.game.common.xplaymsgsdk.api;

import android.content.Context;

import com.bytedance.game.common.xplaymsgsdk.MsgSdkApi;
import com.bytedance.game.common.xplaymsgsdk.MsgSdkDelegate;

public class MsgSdk implements MsgSdkApi {

  private MsgSdkDelegate delegate;
  /**
   * volatile, so a thread that sees a non-null instance also sees its fully constructed delegate.
   */
  private static volatile MsgSdk instance;

  public static MsgSdk inst() {
    if (instance == null) {
      synchronized (MsgSdk.class) {
        if (instance == null) {
          instance = new MsgSdk();
        }
      }
    }
    return instance;
  }

  private MsgSdk() {
    delegate = new MsgSdkDelegate();
  }

  @Override
  public void init(Context context, String appId, MsgSdkListener listener) {
    delegate.init(context, appId, listener);
  }

  @Override
  public XplayMessage send(String message) {
    return delegate.send(message);
  }

  @Override
  public boolean isCloudRuntime() {
    return delegate.isCloudRuntime();
  }

  @Override
  public void setDebug(boolean enable) {
    delegate.setDebug(enable);
  }

  @Override
  public void destroy() {
    delegate.destroy();
  }

  @Override
  public void getConfigInfo(ConfigCallback<String> callback) {
    delegate.getConfigInfo(callback);
  }
}
