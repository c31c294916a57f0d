/*
 * An envelope for messages: the integer cmd selects how the string data should be read, and the
 * constants name the known cmd values. The payload travels as one string, whatever its inner
 * format.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class MsgPacket {
    public static final int CMD_GSDK_PAY = 1;
    public static final int CMD_GSDK_REQUEST_LOGIN = 2;
    public static final int CMD_GSDK_LOGIN_CALLBACK = 3;
    public static final int CMD_GSDK_SHARE = 4;
    public static final int CMD_PANGLE_DOWNLOAD_APP = 5;
    public static final int CMD_PANGLE_TEL = 6;
    /**
     * The constants named as callbacks or results use 101 and 102, apart from the request commands
     * 1 to 6.
     */
    public static final int CMD_GSDK_PAY_CALLBACK = 101;
    public static final int CMD_GSDK_OAUTH_RESULT = 102;
    /**
     * 自定义消息
     */
    public static final int CMD_CUSTOM_MSG = 10000;
    public static final int CMD_CLIENT_INFO_MSG = 10001;

    @SerializedName("cmd")
    public int cmd;

    @SerializedName("data")
    public String data;

    /**
     * Gson uses this no-argument constructor, when one is present, before it fills cmd and data
     * from the JSON.
     */
    public MsgPacket() {
    }

    /**
     * Builds a packet ready to send, storing data exactly as given, null included.
     */
    public MsgPacket(int cmd, String data) {
        this.cmd = cmd;
        this.data = data;
    }

    public int getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setData(String data) {
        this.data = data;
    }
}
