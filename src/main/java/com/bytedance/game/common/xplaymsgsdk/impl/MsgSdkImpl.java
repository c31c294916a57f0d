/*
 * Adapts ByteMessageSdk to the MsgSdkApi contract. init fetches the shared ByteMessageSdk, stores
 * the caller's listener and registers eventListener. eventListener turns SDK events into
 * MsgSdkListener calls and XplayMessage objects. While sdk is unset, before init, send returns
 * null, isCloudRuntime returns false and the other calls skip the SDK. The get_extra command links
 * getConfigInfo, which sends it, to onCommand, which passes the reply text to the stored callback.
 */
package com.bytedance.game.common.xplaymsgsdk.impl;

import android.content.Context;

import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessageSdk;
import com.bytedance.cloudplay.bytemsgsdk.api.CmdMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.MessageListener;
import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.game.common.xplaymsgsdk.MsgSdkApi;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdkListener;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;

import gsdk.impl.cloudgame.DEFAULT.Md5Util;

public class MsgSdkImpl implements MsgSdkApi {

  private ByteMessageSdk sdk;
  private MsgSdkListener listener;
  private ConfigCallback<String> callback;
  static final String GET_EXTRA_COMMAND = "get_extra";

  @Override
  public void init(final Context context, String appId, final MsgSdkListener listener) {
    sdk = ByteMessageSdk.inst();
    this.listener = listener;
    // The access key is not passed in by the caller; it is derived from the app's package name
    // through Md5Util.
    String accessKey = Md5Util.md5(context.getPackageName());
    sdk.init(context, appId, accessKey, eventListener);
  }

  /**
   * Initialised when the object is constructed, before init runs, so it is non-null when init
   * hands it to sdk.init.
   */
  private MessageListener eventListener =
      new MessageListener() {
        @Override
        public void onInitSuccess() {
          if (listener != null) {
            listener.onInitSuccess();
          }
        }

        @Override
        public void onFailed(int code, String msg) {
          // With no listener nothing happens here, including the destroy below.
          if (listener != null) {
            // code 4: not running in a cloud runtime
            if (code == SdkCodes.ERROR_CODE_NOT_CLOUD_RUNTIME) {
              listener.onNotCloudRuntime();
              // destroy clears listener, so after reporting not-cloud this instance forwards no
              // further SDK events.
              destroy();
            } else {
              listener.onFailed(code, msg);
            }
          }
        }

        @Override
        public void onSendResult(int code, String mid, String msg) {
          if (listener != null) {
            listener.onSendResult(code, mid, msg);
          }
        }

        @Override
        public void onStreamAdd(String streamId) {}

        @Override
        public void onReceive(String mid, ByteMessage message) {
          if (listener != null) {
            // The outer mid argument is passed on as given. The XplayMessage is built from the
            // ByteMessage's own mid and text.
            listener.onReceive(
                mid, new XplayMessage(message.mid, message.text));
          }
        }

        @Override
        public void onCommand(CmdMessage cmdMsg) {
          // Only get_extra commands are used. Other commands, and replies that arrive when no
          // callback was registered, are dropped.
          if (GET_EXTRA_COMMAND.equals(cmdMsg.cmd) && callback != null) {
            callback.receive(cmdMsg.text);
          }
        }
      };

  @Override
  public XplayMessage send(String message) {
    if (this.sdk != null) {
      ByteMessage msg = this.sdk.sendMessageToClient(message);
      XplayMessage xmsg = new XplayMessage();
      xmsg.mid = msg.mid;
      xmsg.message = msg.text;
      return xmsg;
    }
    return null;
  }

  @Override
  public boolean isCloudRuntime() {
    if (this.sdk != null) {
      return this.sdk.isCloudRuntime();
    }
    return false;
  }

  @Override
  public void setDebug(boolean enable) {
    if (this.sdk != null) {
      sdk.setDebug(enable);
    }
  }

  @Override
  public void destroy() {
    if (this.sdk != null) {
      sdk.destroy();
    }
    // Runs even when sdk is null. The sdk reference itself is kept, so send and isCloudRuntime
    // still reach it afterwards.
    listener = null;
  }

  @Override
  public void getConfigInfo(ConfigCallback<String> callback) {
    // Stored before the command is sent, so a reply arriving through onCommand finds it. A second
    // call replaces the earlier callback. Without sdk the callback is kept but no request goes
    // out.
    this.callback = callback;
    if (this.sdk != null) {
      this.sdk.sendCommandToSystem(GET_EXTRA_COMMAND, "");
    }
  }
}
