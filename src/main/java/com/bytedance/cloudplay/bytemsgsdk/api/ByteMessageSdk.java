package com.bytedance.cloudplay.bytemsgsdk.api;

import android.content.Context;

import com.bytedance.cloudplay.bytemsgsdk.CloudMessageClient;
import com.bytedance.cloudplay.bytemsgsdk.channel.ServiceChannel;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;

public class ByteMessageSdk {
    private static ByteMessageSdk instance = new ByteMessageSdk();

    public static final ByteMessageSdk inst() {
        return instance;
    }

    private ByteMessageSdk() {

    }

    private CloudMessageClient sdk;

    /**
     * init cloud message sdk and connect to the cloud message service
     * @param messageListener the receive message listener
     */
    public void init(Context context, String appId, String accessKey, MessageListener messageListener) {
        ServiceChannel channel = new ServiceChannel();
        sdk = new CloudMessageClient(context, channel, appId, accessKey);
        sdk.setMessageHandler(messageListener);
        sdk.connect();
    }

    /**
     * check if the runtime is in cloud
     */
    public boolean isCloudRuntime() {
        if (sdk != null) {
            return sdk.isCloudRuntime();
        }
        return false;
    }

    /**
     * send message to android client
     * @param message the message to send
     */
    public ByteMessage sendMessageToClient(String message) {
        if (sdk != null) {
            ByteMessage byteMessage = new ByteMessage();
            byteMessage.text = message;
            sdk.sendMessageToClient(byteMessage);
            return byteMessage;
        }
        return null;
    }

    /**
     * send command to system
     */
    public CmdMessage sendCommandToSystem(String cmd, String message) {
        if (sdk != null) {
            CmdMessage cmdMessage = new CmdMessage(cmd);
            cmdMessage.text = message;
            sdk.sendCommandToSystem(cmdMessage);
            return cmdMessage;
        }
        return null;
    }

    /**
     * create a data stream
     * @return stream id
     */
    public String createDataStream(int capacity) {
        if (sdk != null) {
            return sdk.createDataStream(capacity);
        }
        return null;
    }

    /**
     * send data to stream
     * @param streamId the stream id
     * @param buffer the data
     * @param offset offset
     * @param length length
     */
    public int sendStreamData(String streamId, byte[] buffer, int offset, int length) {
        if (sdk != null) {
            return sdk.sendStreamData(streamId, buffer, offset, length);
        }
        return 0;
    }

    /**
     * subscribe stream
     * @param streamId the stream id
     * @param streamListener stream callback listener
     */
    public void subscribeStream(String streamId, StreamListener streamListener) {
        if (sdk != null) {
            sdk.subscribeStream(streamId, streamListener);
        }
    }

    /**
     * release data stream
     * @param streamId stream id
     */
    public void releaseDataStream(String streamId) {
        if (sdk != null) {
            sdk.releaseDataStream(streamId);
        }
    }


    public void destroy() {
        if (sdk != null) {
            sdk.destroy();
        }
    }

    public void setDebug(boolean enableDebug) {
        Logger.setDebug(enableDebug);
    }
}
