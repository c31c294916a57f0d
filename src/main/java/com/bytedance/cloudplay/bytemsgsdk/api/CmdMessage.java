/*
 * Command form of ByteMessage that adds a cmd field; ServiceChannel parses data from the system
 * endpoint into this type and passes it to the command callback.
 */
package com.bytedance.cloudplay.bytemsgsdk.api;

import com.google.gson.annotations.SerializedName;

public class CmdMessage extends ByteMessage {
    @SerializedName("cmd")
    public String cmd;

    public CmdMessage(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        return "Cmd{" +
                "mid='" + mid + '\'' +
                ", cmd='" + cmd + '\'' +
                ", text='" + text + '\'' +
                ", timeMillis=" + timeMillis +
                '}';
    }
}
