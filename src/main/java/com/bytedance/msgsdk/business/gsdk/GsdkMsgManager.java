/*
 * Bridges a game running in a cloud runtime with the message SDK for login and payment. Requests
 * go out as encrypted MsgPacket JSON through MsgSdk, and replies come back through
 * handleInternalMsg, which decodes them and calls the listener stored by the last requestAuth or
 * pay call. Config delivered by the base class may carry a ready login result, which requestAuth
 * hands out once instead of sending a request. Requests, replies and client-info events are also
 * reported through MonitorHelper, whose events pick up the common params that
 * onGetOpenCloudGameInfo resets in MonitorManager.
 */
package com.bytedance.msgsdk.business.gsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.cloudplay.bussiness.debug.DebugManager;
import com.bytedance.cloudplay.bussiness.msg.LoginCallbackMsg;
import com.bytedance.cloudplay.bussiness.msg.MsgPacket;
import com.bytedance.cloudplay.bussiness.msg.OauthResultMsg;
import com.bytedance.cloudplay.bussiness.msg.OpenCloudGameInfo;
import com.bytedance.cloudplay.bussiness.msg.PayCallbackMsg;
import com.bytedance.cloudplay.bussiness.msg.PayMsg;
import com.bytedance.cloudplay.bussiness.msg.RequestLoginMsg;
import com.bytedance.cloudplay.bytemsgsdk.util.JsonUtil;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;
import com.bytedance.game.common.xplaymsgsdk.api.MsgSdk;
import com.bytedance.game.common.xplaymsgsdk.api.XplayMessage;
import com.bytedance.msgsdk.business.BaseMsgManager;
import com.bytedance.msgsdk.business.IMsgSdkInitCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GsdkMsgManager extends BaseMsgManager {
    /**
     * Created eagerly and returned by inst(); the private constructor means all callers share
     * these listeners and cached values.
     */
    private static GsdkMsgManager sMsgManager = new GsdkMsgManager();
    private IOauthMsgListener mOauthMsgListener;
    private IPayMsgListener mPayMsgListener;
    private IConfigInfoListener mConfigInfoListener;
    private JSONObject mConfigInfo;
    /**
     * Filled by onGetConfigInfo from the gsdk_info field and used at most once by requestAuth,
     * which nulls it after handing out a valid, unexpired result.
     */
    private OauthResultMsg mConfigLoginMsg; // 配置信息里传进来的登录信息

    /**
     * Kept from init and attached to outgoing login requests through setPodDid.
     */
    private String mDeviceId;
    private MonitorHelper mMonitorHelper = new MonitorHelper();
    /**
     * Set by getPayOrderId on each pay call; it tags the begin-pay event and the matching
     * pay-result event, and is reset once a result reaches a listener.
     */
    private String mOrderId;

    public static GsdkMsgManager inst() {
        return sMsgManager;
    }

    private GsdkMsgManager() {
    }

    @Override
    public void init(Context context, String appId, String deviceId) {
        // Goes through the four-argument overload with a null callback, which also stores the
        // device id and starts MonitorManager.
        init(context, appId, deviceId, null);
        mDeviceId = deviceId;
    }

    @Override
    public void init(Context context, String appId, String deviceId, IMsgSdkInitCallback callback) {
        // Base initialisation runs first; the device id then becomes an init param of the monitor
        // instance.
        super.init(context, appId, deviceId, callback);

        Map<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        mDeviceId = deviceId;

        MonitorManager.inst().init(context, params);
    }

    @Override
    protected void onGetOpenCloudGameInfo(OpenCloudGameInfo info) {
        // A null info leaves the common params from the previous call in place.
        if (info == null) {
            return;
        }

        // Both maps are cleared first so values from an earlier game info do not leak into later
        // events; events flushed afterwards get these merged into their category and extra JSON.
        MonitorManager.inst().clearCommonParams();
        MonitorManager.inst().clearCommonExtra();
        MonitorManager.inst().putCommonParam("boe", info.getBoe());
        MonitorManager.inst().putCommonParam("cloud_device_id", info.getCloudDeviceId());
        MonitorManager.inst().putCommonParam("game_id", info.getGameId());
        MonitorManager.inst().putCommonParam("token", info.getToken());
        MonitorManager.inst().putCommonParam("client_device_platform", info.getClientDevicePlatform());
        MonitorManager.inst().putCommonParam("sdk_version", BuildConfig.VERSION_NAME);
        MonitorManager.inst().putCommonParam("sdk_build_info", GsdkMsgManager.getBuildVersion());
        MonitorManager.inst().putCommonExtra("xplay_log_id", info.getLogId());

        // Only the two known flag values change the debug state; any other value leaves the
        // current setting as it was.
        if (info.getDebugFlag() == OpenCloudGameInfo.FLAG_DEBUG_ENABLE) {
            setDebug(true);
        } else if (info.getDebugFlag() == OpenCloudGameInfo.FLAG_DEBUG_DISABLE) {
            setDebug(false);
        }
    }

    @Override
    protected void onGetConfigInfo(JSONObject config) {
        // The config is cached before anything else so a listener registered later through
        // getConfigInfo still receives it.
        mConfigInfo = config;
        if (mConfigInfoListener != null) {
            mConfigInfoListener.onGetConfigInfo(config);
        }

        // A null config, or one without a non-empty gsdk_info string, keeps any earlier cached
        // login untouched.
        if (config != null) {
            String gsdkInfo = config.optString("gsdk_info");
            if (TextUtils.isEmpty(gsdkInfo)) {
                Logger.w("gsdk_info null.");
                return;
            }

            mConfigLoginMsg = OauthResultMsg.parse(gsdkInfo);
        }
    }

    /**
     * Registers the listener and replays the cached config at once if one has already arrived;
     * otherwise the listener fires when onGetConfigInfo runs.
     */
    public void getConfigInfo(IConfigInfoListener listener) {
        mConfigInfoListener = listener;
        if (mConfigInfo != null) {
            mConfigInfoListener.onGetConfigInfo(mConfigInfo);
        }
    }

    @Override
    public void release() {
        // After the base release, listeners, cached config and the pending configured login are
        // dropped so later callbacks reach no stale listener.
        super.release();

        mOauthMsgListener = null;
        mPayMsgListener = null;
        mConfigInfoListener = null;
        mConfigInfo = null;
        mConfigLoginMsg = null;
    }

    /**
     * 主动请求鉴权
     *
     * 1. 先看有没有配置传进来的登录信息,如果有就直接返回
     * 2. 没有配置信息的再走sdk行为发消息拿登录信息
     */
    public void requestAuth(IOauthMsgListener listener) {
        // The listener is stored before the runtime check, so it stays registered even when the
        // call returns early.
        mOauthMsgListener = listener;

        if (!isCloudRuntime()) {
            Logger.w("GsdkMsgManager.notifyGameStarted:NotCloudRuntime.");
            return;
        }

        // 有配置登录信息,且合法、未过期,则直接回调配置的登录信息
        if (mConfigLoginMsg != null && mOauthMsgListener != null && mConfigLoginMsg.isValid()
                && mConfigLoginMsg.isNotExpired()) {
            // The second argument true marks a configured result, unlike the false passed for
            // command replies in handleInternalMsg.
            mOauthMsgListener.onOauthResult(mConfigLoginMsg, true);
            onMonitorAuthResult(mConfigLoginMsg, MonitorHelper.WAY_CONFIG);
            mConfigLoginMsg = null; // 用完之后就清空
        } else {
            // Without a usable configured login, a request carrying the package name and pod
            // device id is sent; the result arrives later as CMD_GSDK_OAUTH_RESULT in
            // handleInternalMsg.
            RequestLoginMsg msg = new RequestLoginMsg(mContext.getPackageName());
            msg.setPodDid(mDeviceId);
            // 2: 请求登录
            MsgPacket packet = new MsgPacket(MsgPacket.CMD_GSDK_REQUEST_LOGIN, encrypt(JsonUtil.toJson(msg)));
            String json = JsonUtil.toJson(packet);

            XplayMessage message = MsgSdk.inst().send(json);
            mInternalMsgList.add(message);

            // Only this request path reports an auth event; the configured path reports an auth
            // result with WAY_CONFIG instead.
            mMonitorHelper.onAuthEvent(mContext.getPackageName());
            if (DebugManager.isDebug) {
                DebugManager.getInstance(mContext).addSendMessage(packet, true);
            }
        }
    }

    public void pay(String payInfo, IPayMsgListener listener) {
        // As in requestAuth, the listener is stored before the runtime check, so the pay callbacks
        // handled in dispatchPayMsg reach it.
        mPayMsgListener = listener;

        if (!isCloudRuntime()) {
            Logger.w("GsdkMsgManager.pay:NotCloudRuntime.");
            return;
        }

        PayMsg msg = new PayMsg();
        msg.setPayInfo(payInfo);
        // 1: 支付
        MsgPacket packet = new MsgPacket(MsgPacket.CMD_GSDK_PAY, encrypt(JsonUtil.toJson(msg)));
        String json = JsonUtil.toJson(packet);

        XplayMessage message = MsgSdk.inst().send(json);
        mInternalMsgList.add(message);

        // 监控用,pay_info里面获取orderId
        getPayOrderId(payInfo);

        // mOrderId was just set by getPayOrderId, so this begin-pay event and the later pay-result
        // event carry the same order id.
        mMonitorHelper.onBeginPayEvent(mContext.getPackageName(), mOrderId);
        if (DebugManager.isDebug) {
            DebugManager.getInstance(mContext).addSendMessage(packet, true);
        }
    }

    /**
     * Sends the game's own login outcome as CMD_GSDK_LOGIN_CALLBACK with the package name as game
     * id; this method waits for no reply.
     */
    public void loginResult(int code, String msg) {
        if (!isCloudRuntime()) {
            Logger.w("GsdkMsgManager.loginCallback:NotCloudRuntime.");
            return;
        }

        LoginCallbackMsg loginCallbackMsg = new LoginCallbackMsg();
        loginCallbackMsg.setCode(code);
        loginCallbackMsg.setMsg(msg);
        loginCallbackMsg.setGameId(mContext.getPackageName());

        // 3: 登录结果回调
        MsgPacket packet = new MsgPacket(MsgPacket.CMD_GSDK_LOGIN_CALLBACK, encrypt(JsonUtil.toJson(loginCallbackMsg)));
        String json = JsonUtil.toJson(packet);

        XplayMessage message = MsgSdk.inst().send(json);
        mInternalMsgList.add(message);

        mMonitorHelper.onLoginResultEvent(mContext.getPackageName(), String.valueOf(code), msg);
        if (DebugManager.isDebug) {
            DebugManager.getInstance(mContext).addSendMessage(packet, true);
        }
    }

    /**
     * 监控登录结果
     */
    private void onMonitorAuthResult(OauthResultMsg loginMsg, String resultWay) {
        // A non-empty token classifies the result as TYPE_TOKEN, otherwise TYPE_OAUTH; both report
        // code, message and app id together with the way the result arrived.
        if (!TextUtils.isEmpty(loginMsg.getToken())) {
            mMonitorHelper.onAuthResultEvent(MonitorHelper.TYPE_TOKEN, mContext.getPackageName(),
                    String.valueOf(loginMsg.getCode()), loginMsg.getMsg(), loginMsg.getAppId(), resultWay);
        } else {
            mMonitorHelper.onAuthResultEvent(MonitorHelper.TYPE_OAUTH, mContext.getPackageName(),
                    String.valueOf(loginMsg.getCode()), loginMsg.getMsg(), loginMsg.getAppId(), resultWay);
        }
    }

    @Override
    public void handleInternalMsg(int cmd, String text) {

        Logger.d("handleInternalMsg:[" + cmd + "]" + text);
        // Commands other than the OAuth result and the pay callback are ignored.
        switch (cmd) {
        case MsgPacket.CMD_GSDK_OAUTH_RESULT: { // 登录结果
            OauthResultMsg oauthMsg = JsonUtil.fromJson(text, OauthResultMsg.class);
            // A reply that arrives before requestAuth registered a listener is dropped and not
            // reported to monitoring.
            if (oauthMsg == null || mOauthMsgListener == null) {
                Logger.e("loginMsg null.");
                return;
            }

            mOauthMsgListener.onOauthResult(oauthMsg, false); // 非配置时
            onMonitorAuthResult(oauthMsg, MonitorHelper.WAY_CMD);
        }
        break;

        case MsgPacket.CMD_GSDK_PAY_CALLBACK: { // 支付回调
            PayCallbackMsg payCallbackMsg = JsonUtil.fromJson(text, PayCallbackMsg.class);
            if (payCallbackMsg == null) {
                Logger.e("payCallbackMsg null.");
                return;
            }

            dispatchPayMsg(payCallbackMsg);
        }
        break;

        default:
            break;
        }
    }

    /**
     * Each callback carries a type plus a JSON string in data; each type parses data on its own,
     * and a parse failure silently skips that callback. Without a pay listener nothing is
     * delivered or reported.
     */
    private void dispatchPayMsg(PayCallbackMsg payCallbackMsg) {
        int type = payCallbackMsg.getType();
        JSONObject json;
        switch (type) {
        case PayCallbackMsg.TYPE_RESULT: // 支付结果
            try {
                json = new JSONObject(payCallbackMsg.getData());
                // optInt yields 0 and optString an empty string when a field is missing.
                int code = json.optInt("code");
                String msg = json.optString("msg");
                String extra = json.optString("pay_info");
                if (mPayMsgListener != null) {
                    mPayMsgListener.onPayResult(code, msg, extra); // 给结果

                    // 监控
                    if (mOrderId != null) {
                        mMonitorHelper.onPayResultEvent(mContext.getPackageName(), String.valueOf(code), msg,
                                extra, mOrderId);
                    }

                    // Cleared inside the listener check, so a result that arrives with no listener
                    // keeps the order id for the next result.
                    mOrderId = null; // 收到后马上置空
                }
            } catch (Exception e) {
            }
            break;

        case PayCallbackMsg.TYPE_EVENT: // 支付事件
            try {
                json = new JSONObject(payCallbackMsg.getData());
                String action = json.optString("action");
                // Values are read with optString, so non-string values reach the listener in their
                // string form.
                Map<String, String> paramMap = new HashMap<>();

                JSONObject paramMapObj = json.optJSONObject("paramMap");
                if (paramMapObj != null) {
                    Iterator<String> keyIt = paramMapObj.keys();
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        paramMap.put(key, paramMapObj.optString(key));
                    }
                }

                if (mPayMsgListener != null) {
                    mPayMsgListener.onPayEvent(action, paramMap); // 事件
                    mMonitorHelper.onPayEvent(mContext.getPackageName(), action, paramMap);
                }
            } catch (Exception e) {
            }
            break;

        case PayCallbackMsg.TYPE_MONITOR: // 支付监控
            try {
                json = new JSONObject(payCallbackMsg.getData());
                String serviceName = json.optString("serviceName");
                int status = json.optInt("status");
                JSONObject logExtra = json.optJSONObject("logExtr");
                if (mPayMsgListener != null) {
                    mPayMsgListener.onPayMonitor(serviceName, status, logExtra); // 监控结果

                    // A missing logExtr object reaches the listener as null but is reported to
                    // monitoring as an empty string.
                    String logExtraStr = logExtra != null ? logExtra.toString() : "";
                    mMonitorHelper.onPayMonitorEvent(mContext.getPackageName(), serviceName,
                            String.valueOf(status), logExtraStr);
                }
            } catch (Exception e) {
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onClientInfoEvent(String clientType, String clientInfo) {
        // The package name serves as the game id in the reported event.
        mMonitorHelper.onClientInfoEvent(mContext.getPackageName(), clientType, clientInfo);
    }

    /**
     * Expects pay_info as JSON whose data field is Base64 of another JSON holding out_order_no;
     * e.g. {"data": Base64 of {"out_order_no":"A1"}} yields "A1". Any parse or decode failure
     * leaves the order id as an empty string, never null.
     */
    private void getPayOrderId(String payInfo) {
        String orderId = "";

        try {
            JSONObject json = new JSONObject(payInfo);
            String data = new String(Base64.decode(json.getString("data"), Base64.DEFAULT));

            json = new JSONObject(data);
            orderId = json.getString("out_order_no");
        } catch (Exception e) {
        }

        mOrderId = orderId;
    }

    /**
     * Joins source info and build type with a dash; e.g. SRC_INFO "X" and BUILD_TYPE "release"
     * give "X-release".
     */
    public static String getBuildVersion() {
        return BuildConfig.SRC_INFO + '-' + BuildConfig.BUILD_TYPE;
    }
}
