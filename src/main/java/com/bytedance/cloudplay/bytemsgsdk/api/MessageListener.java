package com.bytedance.cloudplay.bytemsgsdk.api;

public interface MessageListener {
    /**
     * service connected
     */
    void onInitSuccess();

    /**
     * send message result
     * @param code 0 success, others failed.
     * @param mid msg id
     * @param reason the msg if sendFailed
     */
    void onSendResult(int code, String mid, String reason);

    /**
     * receive message
     * @param mid the message id
     * @param message the message
     */
    void onReceive(String mid, ByteMessage message);

    /**
     * receive command message
     * @param message command data
     */
    void onCommand(CmdMessage message);

    /**
     * receive new stream
     * @param streamId the new stream id
     */
    void onStreamAdd(String streamId);

    /**
     * sdk error message callback
     */
    void onFailed(int code, String message);
}
