/*
 * Picks a working messaging backend by trying candidates in order, then forwards every call to the
 * one that started. init walks the proxies list through initAt. A candidate that reports it is not
 * in a cloud runtime hands over to the next one. The first candidate to report success becomes
 * proxy. Until that success callback runs, proxy is null, so send returns null with a warning,
 * isCloudRuntime returns false and the other calls do nothing.
 */
package com.bytedance.game.common.xplaymsgsdk;

import android.content.Context;

import com.bytedance.cloudplay.bytemsgsdk.util.Logger;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdkListener;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;
import com.bytedance.game.common.xplaymsgsdk.impl.MsgSdkImpl;

import java.util.ArrayList;
import java.util.List;

public class MsgSdkDelegate implements MsgSdkApi {

  /**
   * Set only from a candidate's onInitSuccess callback. It stays null before init completes, or
   * when no candidate succeeds.
   */
  private MsgSdkApi proxy;
  private List<MsgSdkApi> proxies = new ArrayList<>();

  public MsgSdkDelegate() {
    // This is the only candidate registered, so at index 0 the chain either succeeds, fails, or
    // ends.
    proxies.add(new MsgSdkImpl());
  }

  @Override
  public void init(Context context, String appId, MsgSdkListener listener) {
    initAt(0, context, appId, listener);
  }

  @Override
  public XplayMessage send(String message) {
    if (this.proxy != null) {
      return proxy.send(message);
    }
    Logger.w("MsgSdkDelegate：mProxySdk is null.");
    return null;
  }

  @Override
  public boolean isCloudRuntime() {
    if (this.proxy != null) {
      return proxy.isCloudRuntime();
    }
    return false;
  }

  @Override
  public void setDebug(boolean enable) {
    if (this.proxy != null) {
      proxy.setDebug(enable);
    }
  }

  @Override
  public void destroy() {
    if (this.proxy != null) {
      proxy.destroy();
    }
  }

  @Override
  public void getConfigInfo(MsgSdkApi.ConfigCallback<String> callback) {
    if (proxy != null) {
      proxy.getConfigInfo(callback);
    }
  }

  private void initAt(int index, Context context, String appId, MsgSdkListener listener) {
    Logger.d("MsgSdkDelegate:start init.");
    // Once index passes the last candidate, the caller is told that no backend runs in a cloud
    // runtime. Example: with one candidate, index 0 reports not-cloud, then initAt(1, ...) finds 1
    // >= 1 and calls listener.onNotCloudRuntime.
    if (index < proxies.size()) {
      proxies
          .get(index)
          .init(
              context,
              appId,
              new MsgSdkListener() {

                @Override
                public void onInitSuccess() {
                  proxy = proxies.get(index);
                  if (listener != null) {
                    listener.onInitSuccess();
                  }
                  Logger.d("MsgSdkDelegate:onInitSuccess");
                }

                @Override
                public void onNotCloudRuntime() {
                  // Moves on to the next candidate instead of telling the caller, so only the end
                  // of the list reports onNotCloudRuntime outward.
                  initAt(index + 1, context, appId, listener);
                }

                @Override
                public void onFailed(int code, String msg) {
                  // A failure ends the chain: later candidates are not tried and proxy stays null.
                  if (listener != null) {
                    listener.onFailed(code, msg);
                  }
                  Logger.d("MsgSdkDelegate:onFailed:code[" + code + "],msg[" + msg + "]");
                }

                @Override
                public void onSendResult(int code, String mid, String msg) {
                  if (listener != null) {
                    listener.onSendResult(code, mid, msg);
                  }
                }

                @Override
                public void onReceive(String mid, XplayMessage message) {
                  if (listener != null) {
                    listener.onReceive(mid, message);
                  }
                }
              });
    } else {
      if (listener != null) {
        listener.onNotCloudRuntime();
      }
      Logger.d("MsgSdkDelegate:onNotCloudRuntime");
    }
  }
}
