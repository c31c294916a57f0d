/*
 * A Gson-mapped payment callback with a string payload and an integer type that says what kind of
 * payload it carries.
 */
package com.bytedance.cloudplay.bussiness.msg;

import com.google.gson.annotations.SerializedName;

public class PayCallbackMsg {
    /**
     * Values for type: result, event or monitor. Nothing here checks that type holds one of them.
     */
    public static final int TYPE_RESULT = 0;
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_MONITOR = 2;

    @SerializedName("data")
    public String data;

    @SerializedName("type")
    public int type;

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }
}
