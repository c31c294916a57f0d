/*
 * Transport contract between the message client and the remote service. connect and destroy
 * bracket the session. send routes a wrapped message to an endpoint and returns an int status. The
 * stream methods create, write, subscribe to and release byte streams named by string ids.
 */
package com.bytedance.cloudplay.bytemsgsdk.channel;

import android.content.Context;

import com.bytedance.cloudplay.bytemsgsdk.MessageInfo;
import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;

public interface Channel {
    void connect(Context context, String accessKey, String appId);
    void setChannelListener(ChannelListener listener);
    void destroy(Context context);
    int send(SdkCodes.Endpoint endpoint, MessageInfo<? extends ByteMessage> messageInfo);
    String createDataStream(int capacity);
    int sendStreamData(String streamId, byte[] buffer, int offset, int length);
    void releaseDataStream(String streamId);
    void subscribeStream(String streamId, StreamListener streamListener);
}
