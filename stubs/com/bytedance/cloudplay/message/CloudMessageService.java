/*
 * Stand-in for the cloud device's message service, a bound service of another app on the cloud
 * device (action com.bytedance.cloudplay.message.bytemsgsservice). It answers from this device:
 * the config on get_extra, acks for the game's messages, the login reply (a token it makes, or an
 * auth code), and custom messages both ways. It is not in this app's manifest.
 */
package com.bytedance.cloudplay.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.bytedance.cloudplay.bussiness.CryptUtils;
import com.bytedance.cloudplay.bussiness.msg.ClientInfoMsg;
import com.bytedance.cloudplay.bussiness.msg.MsgPacket;
import com.bytedance.cloudplay.bussiness.msg.OauthResultMsg;
import com.bytedance.cloudplay.bussiness.msg.RequestLoginMsg;
import com.bytedance.cloudplay.bytemsgsdk.MessageInfo;
import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.CmdMessage;
import com.bytedance.cloudplay.bytemsgsdk.protocol.ByteMsgInterface;
import com.bytedance.cloudplay.bytemsgsdk.protocol.ConnectInterface;
import com.bytedance.cloudplay.bytemsgsdk.protocol.LockInterface;
import com.bytedance.cloudplay.bytemsgsdk.util.IdGenerator;
import com.bytedance.cloudplay.bytemsgsdk.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import gsdk.impl.cloudgame.DEFAULT.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CloudMessageService extends Service {
    public static final String ACTION = "com.bytedance.cloudplay.message.bytemsgsservice";
    private static final String TAG = "CloudMessageService";
    private static final String USER_ID = "client";

    /** The client's platform, sent in the config and the client info. */
    public String devicePlatform = "android";
    /** Answer a login request with an auth code instead of a token. */
    public boolean loginWithAuthCode;
    /** Hand the login token with the config, as a cloud session that already signed in does. */
    public boolean loginInConfig;
    /** Refuse every connection, as for an access key it does not know. */
    public boolean refuseAccess;
    /** The config's debug flag: 1 turns the game's debug panel on, 2 off. */
    public int debugFlag;
    /** Custom messages and login results the game sent, as the client got them. */
    public final List<String> customMessages = new ArrayList<>();
    public final List<String> loginResults = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String deviceId = IdGenerator.generateId();
    private ByteMsgInterface game;
    private String gamePackage;

    private final ConnectInterface.ConnectInterfaceStub connect = new ConnectInterface.ConnectInterfaceStub() {
        @Override
        public IBinder connect(String appId, String packageName, String accessKey, IBinder receiver) {
            if (refuseAccess || !Md5Util.md5(packageName).equals(accessKey)) {
                Log.w(TAG, "access refused for " + packageName);
                return null;
            }
            game = ByteMsgInterface.ByteMsgInterfaceStub.asInterface(receiver);
            gamePackage = packageName;
            return sender.asBinder();
        }

        @Override
        public void disconnect(String appId) {
            game = null;
        }
    };

    private final ByteMsgInterface.ByteMsgInterfaceStub sender = new ByteMsgInterface.ByteMsgInterfaceStub() {
        @Override
        public void onMessage(String from, String to, String message) {
            // answered later, as another process would: an in-process call would re-enter the game
            handler.post(() -> receive(to, message));
        }

        @Override
        public void onDataStreamAdd(String streamId, int capacity, ParcelFileDescriptor fd, LockInterface lockInterface) {
        }

        @Override
        public void sendLog(String key, String data) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return connect;
    }

    private void receive(String to, String json) {
        MessageInfo<CmdMessage> info = JsonUtil.fromJson(json, new TypeToken<MessageInfo<CmdMessage>>() {
        }.getType());
        if ("system".equals(to) && info.getType() == MessageInfo.TYPE_CMD && "get_extra".equals(info.getMessage().cmd)) {
            CmdMessage reply = new CmdMessage("get_extra");
            reply.text = config();
            send("system", JsonUtil.toJson(reply));
            sendPacket(new MsgPacket(MsgPacket.CMD_CLIENT_INFO_MSG, CryptUtils.encrypt(clientInfo())));
        } else if ("client".equals(to) && info.getType() == MessageInfo.TYPE_TEXT) {
            MessageInfo<ByteMessage> ack = new MessageInfo<>(MessageInfo.TYPE_ACK);
            ack.setUserId(USER_ID);
            ack.setAckId(info.getMessage().mid);
            send("client", JsonUtil.toJson(ack));
            onPacket(JsonUtil.fromJson(info.getMessage().text, MsgPacket.class));
        }
    }

    private void onPacket(MsgPacket packet) {
        switch (packet.getCmd()) {
            case MsgPacket.CMD_GSDK_REQUEST_LOGIN:
                RequestLoginMsg request = JsonUtil.fromJson(CryptUtils.decrypt(packet.getData()), RequestLoginMsg.class);
                OauthResultMsg result = new OauthResultMsg();
                result.setAppId(request.getGameId());
                if (loginWithAuthCode) {
                    result.setAuthCode(IdGenerator.generateId());
                } else {
                    result.setToken(IdGenerator.generateId());
                }
                sendPacket(new MsgPacket(MsgPacket.CMD_GSDK_OAUTH_RESULT, CryptUtils.encrypt(JsonUtil.toJson(result))));
                break;
            case MsgPacket.CMD_GSDK_LOGIN_CALLBACK:
                loginResults.add(CryptUtils.decrypt(packet.getData()));
                break;
            case MsgPacket.CMD_CUSTOM_MSG:
                customMessages.add(packet.getData());
                break;
            default:
                Log.w(TAG, "cmd " + packet.getCmd() + " is not served");
        }
    }

    /** Sends a custom message to the game, as the client's user would. */
    public void sendCustomMessage(String text) {
        sendPacket(new MsgPacket(MsgPacket.CMD_CUSTOM_MSG, text));
    }

    /** Sends a text message whose body is the given text, as it is. */
    public void sendText(String text) {
        MessageInfo<ByteMessage> info = new MessageInfo<>(MessageInfo.TYPE_TEXT);
        info.setUserId(USER_ID);
        ByteMessage message = new ByteMessage();
        message.text = text;
        info.setMessage(message);
        send("client", JsonUtil.toJson(info));
    }

    /** Sends a payload from the endpoint, as it is. */
    public void send(String from, String payload) {
        ByteMsgInterface target = game;
        if (target == null) {
            return;
        }
        handler.post(() -> {
            try {
                target.onMessage(from, "game", payload);
            } catch (RemoteException e) {
                Log.w(TAG, "game is gone", e);
            }
        });
    }

    private void sendPacket(MsgPacket packet) {
        sendText(JsonUtil.toJson(packet));
    }

    private String config() {
        try {
            JSONObject openInfo = new JSONObject().put("boe", 0).put("debug", debugFlag)
                    .put("cloud_device_id", deviceId).put("game_id", gamePackage).put("token", IdGenerator.generateId())
                    .put("log_id", IdGenerator.generateId()).put("device_platform", devicePlatform);
            JSONObject config = new JSONObject().put("cloud_game_open_info", openInfo.toString()).put("client_type", devicePlatform);
            if (loginInConfig) {
                config.put("gsdk_info", new JSONObject().put("token", IdGenerator.generateId()).put("app_id", gamePackage).toString());
            }
            return config.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private String clientInfo() {
        ClientInfoMsg info = new ClientInfoMsg();
        info.setClientType(devicePlatform);
        return JsonUtil.toJson(info);
    }
}
