package com.bytedance.ttgame.module.cloudgame.api;

/** A custom message from the cloud device's client. */
public class CloudGameMessage {
    public String mid;
    public String message;

    public CloudGameMessage(String mid, String message) {
        this.mid = mid;
        this.message = message;
    }
}
