/*
 * Gson-serialized message whose instance initializer stamps every new object with a generated id
 * and the creation time, so callers only set the text; the JSON keys mid, text and time are fixed
 * by the annotations.
 */
package com.bytedance.cloudplay.bytemsgsdk.api;

import com.bytedance.cloudplay.bytemsgsdk.util.IdGenerator;
import com.google.gson.annotations.SerializedName;

public class ByteMessage {
    @SerializedName("mid")
    public String mid;
    @SerializedName("text")
    public String text;
    @SerializedName("time")
    public long timeMillis;

    {
        // Runs before any constructor body, so subclasses such as CmdMessage also get an id and
        // timestamp.
        mid = IdGenerator.generateId();
        timeMillis = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "Message{" +
                "mid='" + mid + '\'' +
                ", text='" + text + '\'' +
                ", timeMillis=" + timeMillis +
                '}';
    }
}
