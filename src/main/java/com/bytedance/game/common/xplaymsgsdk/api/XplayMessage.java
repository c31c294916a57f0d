/*
 * Holds a message id and its text; used both for sent messages and for received ones.
 */
package com.bytedance.game.common.xplaymsgsdk.api;

/** 消息实体类 信息，包含收到的消息体，或者发送消息是的消息id。 */
public class XplayMessage {
  public String message;
  public String mid;

  public XplayMessage() {}

  public XplayMessage(String mid, String message) {
    this.message = message;
    this.mid = mid;
  }
}
