/*
 * Wraps a Channel in a client messaging API. Text and command messages are put in MessageInfo
 * envelopes tagged with userId and sent to the CLIENT or SYSTEM endpoint, while stream calls pass
 * straight to the channel. Channel callbacks are parsed on whatever thread the channel uses, then
 * posted to a main-looper Handler, so MessageListener gets messages, stream announcements and
 * commands on the main thread; connection results and failures are reported directly on the
 * channel's thread. The first onConnect signals onInitSuccess, later ones resend queued messages,
 * and disconnects or send failures reconnect until destroy. connect must be called after
 * construction.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.CmdMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.MessageListener;
import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;
import com.bytedance.cloudplay.bytemsgsdk.channel.Channel;
import com.bytedance.cloudplay.bytemsgsdk.channel.ChannelListener;
import com.bytedance.cloudplay.bytemsgsdk.util.JsonUtil;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CloudMessageClient {

    /**
     * What codes for handler messages; msg.obj holds a MessageInfo, a stream id or a CmdMessage,
     * in that order.
     */
    private static final int MSG_MESSAGE = 1;
    private static final int MSG_STREAM_ADD = 2;
    private static final int MSG_COMMAND = 3;

    private final Context context;
    private final String accessKey;
    private Channel channel;
    private String userId;
    /**
     * Each callback site checks this for null, so events arriving with no handler set are dropped.
     */
    private MessageListener messageHandler;
    /**
     * Set true by onConnect and false only by a connect failure; disconnects leave it true.
     */
    private boolean connected;
    /**
     * Tells the first successful connect apart from reconnects.
     */
    private boolean initialized;
    private boolean destroyed;
    /**
     * Messages whose channel.send returned nonzero. Later onConnect calls flush them in order, the
     * first onConnect does not, and destroy empties them.
     */
    private LinkedList<ByteMessage> pending = new LinkedList<>();

    public CloudMessageClient(Context context, Channel channel, String userId, String accessKey) {
        // Only the application context is kept, so an activity passed here is not held.
        this.context = context.getApplicationContext();
        this.channel = channel;
        this.userId = userId;
        this.channel.setChannelListener(channelListener);
        this.accessKey = accessKey;
    }

    /**
     * Runs on the main thread; each what code is posted only with the obj type cast here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MESSAGE:
                    dispatchMessageInfo((MessageInfo<? extends ByteMessage>) msg.obj);
                    break;
                case MSG_STREAM_ADD:
                    if (messageHandler != null) {
                        messageHandler.onStreamAdd((String) msg.obj);
                    }
                    break;
                case MSG_COMMAND:
                    if (messageHandler != null) {
                        CmdMessage cmdMessage = (CmdMessage) msg.obj;
                        messageHandler.onCommand(cmdMessage);
                    }
                    break;

            }
        }
    };
    private final ChannelListener channelListener = new ChannelListener() {
        @Override
        public void onConnect() {
            connected = true;
            if (!initialized) {
                initialized = true;
                if (messageHandler != null) {
                    messageHandler.onInitSuccess();
                }
            } else {
                Logger.w("reconnect succcess, pendingSize=" + pending.size());
                // Copying, then clearing before resending, means a resend that fails again adds
                // itself back to pending without being retried in this loop; such items wait for
                // the next onConnect.
                List<ByteMessage> tmpList = new ArrayList<>(pending);
                pending.clear();
                for (ByteMessage item : tmpList) {
                    // pending holds both kinds, and instanceof chooses the endpoint again on
                    // resend.
                    if (item instanceof CmdMessage) {
                        sendCommandToSystem((CmdMessage) item);
                    } else {
                        sendMessageToClient(item);
                    }
                }
            }
        }

        @Override
        public void onDisconnect() {
            // Every disconnect triggers a reconnect unless destroy has run.
            reconnect();
        }

        @Override
        public void onFailed(int code, String msg) {
            switch (code) {
                // A connect failure is reported as ERROR_CODE_NOT_CLOUD_RUNTIME with no retry, so
                // isCloudRuntime returns false afterwards.
                case SdkCodes.ERROR_CODE_CONNECT_FAILED:
                    connected = false;
                    if (messageHandler != null) {
                        messageHandler.onFailed(SdkCodes.ERROR_CODE_NOT_CLOUD_RUNTIME, "Not in cloud Runtime.");
                    }
                    break;
                case SdkCodes.ERROR_CODE_SEND_FAILED:
                    // A send failure only triggers a reconnect; the listener is not told.
                    reconnect();
                    break;
                default:
                    if (messageHandler != null) {
                        messageHandler.onFailed(code, msg);
                    }
            }
        }

        @Override
        public void onMessage(String msg) {
            MessageInfo<? extends ByteMessage> info = null;
            try {
                // The anonymous ParameterizedType is passed to JsonUtil to describe
                // MessageInfo<ByteMessage>, with ByteMessage as the payload type.
                info = (MessageInfo<? extends ByteMessage>) JsonUtil.fromJson(msg, new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{ByteMessage.class};
                    }

                    @Override
                    public Type getRawType() {
                        return MessageInfo.class;
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }
                });
            } catch (Exception e) {
                // On a parse failure the raw string goes to onFailed as ERROR_CODE_MESSAGE_FORMAT;
                // info stays null, so nothing is dispatched.
                e.printStackTrace();
                if (messageHandler != null) {
                    messageHandler.onFailed(SdkCodes.ERROR_CODE_MESSAGE_FORMAT, "formating string:" + msg);
                }
            }
            if (info != null) {
                // text messages are acknowledged to the sender
                if (info.getType() == MessageInfo.TYPE_TEXT) {
                    // The ack goes out on the channel's thread before the message is posted, so
                    // the sender may get its ack before onReceive runs here.
                    CloudMessageClient.this.sendAck(info.getMessage());
                }
                Message message = Message.obtain();
                message.what = MSG_MESSAGE;
                message.obj = info;
                handler.sendMessage(message);
            }
        }

        @Override
        public void onStreamAdd(String streamId) {
            // The stream id is only forwarded; subscribeStream must still be called for data to
            // reach a StreamListener.
            Message message = Message.obtain();
            message.what = MSG_STREAM_ADD;
            message.obj = streamId;
            handler.sendMessage(message);
        }

        @Override
        public void onCommand(CmdMessage cmdMessage) {
            Message message = Message.obtain();
            message.what = MSG_COMMAND;
            message.obj = cmdMessage;
            handler.sendMessage(message);
        }

    };

    /**
     * On the main thread, TYPE_TEXT delivers the payload with the sender's userId and TYPE_ACK
     * reports CODE_SEND_SUCCESS with the acked id. Any other type, such as TYPE_CMD, is ignored
     * here.
     */
    private void dispatchMessageInfo(MessageInfo<? extends ByteMessage> info) {
        switch (info.getType()) {
            case MessageInfo.TYPE_TEXT: {
                Logger.w("onMessage.type:TYPE_TEXT, onMessage:" + info);
                if (messageHandler != null) {
                    messageHandler.onReceive(info.getUserId(), info.getMessage());
                }
                break;
            }
            case MessageInfo.TYPE_ACK: {
                Logger.w("onMessage.type:TYPE_ACK, onMessage:" + info);
                if (messageHandler != null) {
                    messageHandler.onSendResult(SdkCodes.CODE_SEND_SUCCESS, info.getAckId(), info.getUserId());
                }
                break;
            }
        }
    }

    /**
     * The ack carries this client's userId and the mid of the received message. Its send result is
     * ignored, so a failed ack is never queued or retried.
     */
    private void sendAck(ByteMessage toAck) {
        MessageInfo<ByteMessage> ack = new MessageInfo<>(MessageInfo.TYPE_ACK);
        ack.setUserId(userId);
        ack.setAckId(toAck.mid);
        channel.send(SdkCodes.Endpoint.CLIENT, ack);
    }

    private void reconnect() {
        Logger.w("call reconnect: mdestory=" + destroyed);
        if (!destroyed) {
            connect();
        }
    }

    /**
     * Also used for reconnects; only reconnect checks destroyed, so a direct call still reaches
     * the channel after destroy.
     */
    public void connect() {
        channel.connect(context, accessKey, userId);
    }

    public void setMessageHandler(MessageListener handler) {
        this.messageHandler = handler;
    }

    /**
     * On a nonzero send result the bare ByteMessage, not the envelope, is queued; it is rewrapped
     * with the current userId when resent.
     */
    public void sendMessageToClient(ByteMessage message) {
        MessageInfo<ByteMessage> info = new MessageInfo<>(MessageInfo.TYPE_TEXT);
        info.setUserId(userId);
        info.setMessage(message);
        int result = channel.send(SdkCodes.Endpoint.CLIENT, info);
        if (result != 0) {
            pending.add(message);
        }
    }

    /**
     * Same as sendMessageToClient but with a TYPE_CMD envelope sent to the SYSTEM endpoint.
     */
    public void sendCommandToSystem(CmdMessage cmdMessage) {
        MessageInfo<CmdMessage> info = new MessageInfo<>(MessageInfo.TYPE_CMD);
        info.setUserId(userId);
        info.setMessage(cmdMessage);
        int result = channel.send(SdkCodes.Endpoint.SYSTEM, info);
        if (result != 0) {
            pending.add(cmdMessage);
        }
    }

    public String createDataStream(int capacity) {
        return channel.createDataStream(capacity);
    }

    public int sendStreamData(final String streamId, byte[] data, final int offset, final int length) {
        return channel.sendStreamData(streamId, data, offset, length);
    }


    public void releaseDataStream(String streamId) {
        channel.releaseDataStream(streamId);
    }

    public void subscribeStream(String streamId, StreamListener listener) {
        channel.subscribeStream(streamId, listener);
    }

    public void destroy() {
        // Set before channel.destroy, so any disconnect reported during or after it does not
        // reconnect.
        destroyed = true;
        channel.destroy(context);
        pending.clear();
    }

    /**
     * True after any onConnect, false after a connect failure, unchanged by disconnects.
     */
    public boolean isCloudRuntime() {
        return connected;
    }
}
