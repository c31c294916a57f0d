package com.bytedance.game.common.xplaymsgsdk.api;

/** What the message SDK reports: its start, a runtime outside the cloud, failures, send results and messages. */
public interface MsgSdkListener {
  void onInitSuccess();

  void onNotCloudRuntime();

  void onFailed(int code, String msg);

  void onSendResult(int code, String mid, String msg);

  void onReceive(String mid, XplayMessage message);
}
