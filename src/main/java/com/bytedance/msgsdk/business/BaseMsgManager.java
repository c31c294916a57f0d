/*
 * Base class for a message manager built on the MsgSdk singleton. init registers an SDK listener
 * and, once init succeeds, fetches config and extracts cloud_game_open_info from it. Incoming
 * messages are parsed as MsgPacket. Custom-command packets and unparseable text go to the
 * IMessageListener, client-info packets are decrypted and stored, and other commands are decrypted
 * and passed to the subclass through handleInternalMsg. Send results whose mid is in
 * mInternalMsgList are consumed here and removed on code 0; all others reach the listener.
 */
package com.bytedance.msgsdk.business;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.cloudplay.bussiness.CryptUtils;
import com.bytedance.cloudplay.bussiness.debug.DebugManager;
import com.bytedance.cloudplay.bussiness.msg.ClientInfoMsg;
import com.bytedance.cloudplay.bussiness.msg.MsgPacket;
import com.bytedance.cloudplay.bussiness.msg.OpenCloudGameInfo;
import com.bytedance.cloudplay.bytemsgsdk.util.JsonUtil;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;
import com.bytedance.game.common.xplaymsgsdk.MsgSdkApi.ConfigCallback;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdk;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdkListener;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class BaseMsgManager {
    /**
     * Context
     */
    protected Context mContext;
    /**
     * App Info
     */
    protected OpenCloudGameInfo mOpenCloudGameInfo;
    /**
     * 消息
     */
    protected List<XplayMessage> mInternalMsgList = new CopyOnWriteArrayList<>();
    /**
     * 客户端消息
     */
    protected ClientInfoMsg mClientInfoMsg;

    /**
     * 消息回调
     */
    protected IMessageListener mIMessageListener;

    /**
     * Cleared by release; every SDK callback checks it for null before use.
     */
    protected IMsgSdkInitCallback mInitCallBack;

    /**
     * 注销
     */
    public void release() {
        // Clears the tracked internal messages and drops the init callback; mContext and the
        // message listener are kept.
        if (mInternalMsgList != null) {
            mInternalMsgList.clear();
        }
        mInitCallBack = null;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, String appKey, String channel) {
        init(context, appKey, channel, null);
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, String appKey, String channel, IMsgSdkInitCallback callBack) {
        mInitCallBack = callBack;
        // Keeps the application context so mContext does not hold the caller's context; MsgSdk
        // still receives the original one.
        mContext = context.getApplicationContext();
        MsgSdk.inst().init(context, appKey, new MsgSdkListener() {
            @Override
            public void onInitSuccess() {
                Logger.w("GsdkMsgManager onInitSuccess");
                // Config is requested only after init succeeds. mInitCallBack.onInitSuccess fires
                // right after the request is issued, so it may run before receive has set
                // mOpenCloudGameInfo.
                MsgSdk.inst().getConfigInfo(new ConfigCallback<String>() {
                    @Override
                    public void receive(String config) {
                        Logger.d("get Config Info Result:" + config);
                        try {
                            JSONObject jsonObject = new JSONObject(config);
                            String cloudGameOpenInfoStr = jsonObject.optString("cloud_game_open_info");
                            if (!TextUtils.isEmpty(cloudGameOpenInfoStr)) {
                                // The open-info entry is removed before onGetConfigInfo, so
                                // subclasses see only the remaining keys. A missing or empty entry
                                // leaves mOpenCloudGameInfo unchanged.
                                jsonObject.remove("cloud_game_open_info");
                                mOpenCloudGameInfo = OpenCloudGameInfo.parse(cloudGameOpenInfoStr);
                                onGetOpenCloudGameInfo(mOpenCloudGameInfo);

                            }
                            onGetConfigInfo(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.e("extra to json error." + e.toString());
                        }
                    }
                });
                if (mInitCallBack != null) {
                    mInitCallBack.onInitSuccess();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.w("GsdkMsgManager onInitFailed:code=" + errCode + ",msg=" + errMsg);

                if (mInitCallBack != null) {
                    mInitCallBack.onFailed(errCode, errMsg);
                }
            }

            @Override
            public void onNotCloudRuntime() {
                Logger.w("GsdkMsgManager onNotCloudRuntime");
                if (mInitCallBack != null) {
                    mInitCallBack.onNotCloudRuntime();
                }
            }

            @Override
            public void onSendResult(int code, String mid, String msg) {
                // Results for internal messages never reach mIMessageListener; an internal message
                // with a nonzero code stays in the list.
                if (isInternalMsg(mid)) {
                    if (code == 0) {
                        removeInternalMsg(mid);
                    }
                    return;
                }

                if (mIMessageListener != null) {
                    mIMessageListener.onSendResult(code, mid, msg);
                }
            }

            @Override
            public void onReceive(String mid, XplayMessage message) {

                MsgPacket messageBase = null;

                try {
                    // A body that is not MsgPacket JSON leaves messageBase null, and the message
                    // is then handed to the plain listener below.
                    messageBase = JsonUtil.fromJson(message.message, MsgPacket.class);
                } catch (Exception e) {

                }

                try {
                    if (messageBase != null) {
                        if (DebugManager.isDebug) {
                            if (messageBase.getCmd() != MsgPacket.CMD_CUSTOM_MSG) {
                                DebugManager.getInstance(mContext).addReceiveMessage(messageBase, true);
                            } else {
                                DebugManager.getInstance(mContext).addReceiveMessage(messageBase, false);
                            }
                        }

                        switch (messageBase.getCmd()) {
                            case MsgPacket.CMD_CUSTOM_MSG:
                                if (mIMessageListener != null) {
                                    mIMessageListener.onReceive(mid, message);
                                }
                                break;
                            case MsgPacket.CMD_CLIENT_INFO_MSG:
                                // The client-info payload is decrypted before parsing; if
                                // decryption yields an empty string, that empty text is still
                                // parsed and passed on.
                                String clientInfoMsgText = decrypt(messageBase.getData());
                                mClientInfoMsg = JsonUtil.fromJson(clientInfoMsgText, ClientInfoMsg.class);
                                // getClientType reads mOpenCloudGameInfo, so it reports "unknown"
                                // when config has not yet supplied open info.
                                onClientInfoEvent(getClientType(), clientInfoMsgText);

                                break;
                            default:
                                String data = decrypt(messageBase.getData());
                                // Internal commands whose data decrypts to an empty string are
                                // dropped without notice.
                                if (isValidMsg(data)) {
                                    handleInternalMsg(messageBase.getCmd(), data);
                                }
                        }
                    } else {
                        if (mIMessageListener != null) {
                            mIMessageListener.onReceive(mid, message);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions from the listener, decryption or subclass handlers are only
                    // logged, so one bad message does not stop later ones.
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    protected void onGetConfigInfo(JSONObject jsonObject) {
    }

    protected void onGetOpenCloudGameInfo(OpenCloudGameInfo openCloudGameInfo) {
    }

    public OpenCloudGameInfo getOpenCloudGameInfo() {
        return mOpenCloudGameInfo;
    }


    /**
     * @return Returns false if game is not running in cloud mode
     */
    public boolean isCloudRuntime() {
        // Requires both that MsgSdk reports a cloud runtime and that open info has been parsed
        // from config, so it returns false until the config callback has run.
        boolean cloudEnv = MsgSdk.inst().isCloudRuntime();
        OpenCloudGameInfo openInfo = getOpenCloudGameInfo();
        boolean openInfoNull = openInfo == null;
        Logger.d("cloudEnv[" + cloudEnv + "],openInfoNull[" + openInfoNull + "]");
        return cloudEnv && !openInfoNull;
    }


    /**
     * 开启关闭日志
     */
    public void setDebug(boolean isDebug) {
        // The static flag is set before the DebugManager calls. Without a context (init not yet
        // called), the floating view is neither shown nor released.
        DebugManager.isDebug = isDebug;
        MsgSdk.inst().setDebug(isDebug);
        if (DebugManager.isDebug) {
            if (mContext != null) {
                DebugManager.getInstance(mContext).showFloating();
            }
        } else {
            if (DebugManager.isShowed) {
                if (mContext != null) {
                    DebugManager.getInstance(mContext).release();
                }
            }
        }
    }

    /**
     * 向客户端发送自定义消息
     */
    public XplayMessage sendCustomMsg(String message) {
        // Wraps the text in a custom-command packet, sends it as JSON and returns the handle from
        // MsgSdk. The message is not added to mInternalMsgList here, so its send result goes to
        // the listener.
        MsgPacket msgPacket = new MsgPacket(MsgPacket.CMD_CUSTOM_MSG, message);
        if (DebugManager.isDebug) {
            DebugManager.getInstance(mContext).addSendMessage(msgPacket, false);
        }
        return MsgSdk.inst().send(JsonUtil.toJson(msgPacket));
    }


    /**
     * 处理内部消息
     */
    public abstract void handleInternalMsg(int cmd, String data);

    /**
     * 内部消息通道建立成功
     */
    public abstract void onClientInfoEvent(String clientType, String clientInfoJson);


    /**
     * 删除发出去的内部消息
     */
    private void removeInternalMsg(String mid) {
        // A null mid is ignored. Only the first entry with a matching mid is removed, by object
        // after the scan ends.
        if (mid == null) {
            return;
        }
        XplayMessage message = null;
        for (XplayMessage xplayMessage : mInternalMsgList) {
            if (mid.equals(xplayMessage.mid)) {
                message = xplayMessage;
                break;
            }
        }

        if (message != null) {
            mInternalMsgList.remove(message);
        }
    }

    /**
     * 查找是否为内部消息
     */
    private boolean isInternalMsg(String mid) {
        // Linear scan by mid; a null mid counts as not internal, so its result goes to the
        // listener.
        if (mid == null) {
            return false;
        }

        for (XplayMessage xplayMessage : mInternalMsgList) {
            if (mid.equals(xplayMessage.mid)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 加密
     */
    protected String encrypt(String data) {
        // Returns an empty string for null or empty input, or when CryptUtils returns null, so
        // callers never receive null.
        String crypt = "";

        if (isValidMsg(data)) {
            String encryptMsg = CryptUtils.encrypt(data);
            if (encryptMsg != null) {
                crypt = encryptMsg;
            }
        }
        return crypt;
    }

    /**
     * 解码
     */
    protected String decrypt(String data) {
        // Same rules as encrypt: null or empty input, or a null result from CryptUtils, gives an
        // empty string.
        String crypt = "";

        if (isValidMsg(data)) {
            String decryptMsg = CryptUtils.decrypt(data);
            if (decryptMsg != null) {
                crypt = decryptMsg;
            }
        }
        return crypt;
    }

    private boolean isValidMsg(String message) {
        return message != null && message.length() > 0;
    }

    /**
     * 获取客户端类型
     */
    public String getClientType() {
        // Falls back to "unknown" until config has supplied open info.
        if (mOpenCloudGameInfo != null) {
            return mOpenCloudGameInfo.getClientDevicePlatform();
        }
        return "unknown";
    }


    /**
     * Can be set before or after init, because the SDK listener reads this field on each callback.
     */
    public void setMessageListener(IMessageListener listener) {
        mIMessageListener = listener;
    }


}
