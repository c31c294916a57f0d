/*
 * Wraps every message between the game and the cloud message service in a generic envelope for
 * Gson. The body's type is fixed by the type parameter, bounded by ByteMessage.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every message between the game and the cloud message service: type 0 text,
 * 1 ack (ackId names the acknowledged mid), 2 command; message carries the body.
 */
public class MessageInfo<T extends ByteMessage> {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_ACK = 1;
    public static final int TYPE_CMD = 2;

    /**
     * The serialized names fix the JSON keys, so renaming a field does not change the wire format.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("userId")
    private String userId;
    @SerializedName("ackId")
    private String ackId;
    @SerializedName("message")
    private T message;

    /**
     * Only the type is fixed at construction; userId, ackId and message stay null until set, and
     * Gson writes no key for a null field by default.
     */
    public MessageInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAckId() {
        return ackId;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public T getMessage() {
        return message;
    }

    public void setMessage(T message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The body is printed with its own toString.
        return "MessageInfo{type=" + type + ", userId='" + userId + "', ackId='" + ackId + "', message=" + message + '}';
    }
}
