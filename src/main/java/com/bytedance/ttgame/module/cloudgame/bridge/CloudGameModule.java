/*
 * Exposes the cloud-game service to the bridge on one tunnel. The runtime check and client type
 * are returned straight from their calls, while the listener, send and config calls return nothing
 * and report back later by sending named events on the same tunnel. Each event name is registered
 * on the tunnel before any callback can send it, and every call fetches the service afresh from
 * ServiceManager.
 */
package com.bytedance.ttgame.module.cloudgame.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.cloudgame.api.CloudGameMessage;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameConfigListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameMessageListener;
import com.bytedance.ttgame.module.cloudgame.api.ICloudGameService;

import org.json.JSONObject;

public class CloudGameModule implements BaseModule {

    /**
     * Event names the bridge side listens for. Each is registered on mTunnel before the first
     * sendEvent that uses it.
     */
    private static final String CLOUD_MESSAGE_SEND_EVENT = "requestCloudMsgSendEvent";
    private static final String CLOUD_CONFIG_EVENT = "requestCloudConfigEvent";
    private static final String CLOUD_MESSAGE_REV_EVENT = "requestCloudMsgRevEvent";

    /**
     * Tunnel this module answers on. It is returned by getBridgeTunnel and used for every
     * registerEvent and sendEvent call.
     */
    private String mTunnel;
    private IApplicationProvider mApplication;

    public CloudGameModule(String tunnel, IApplicationProvider application) {
        mTunnel = tunnel;
        mApplication = application;
    }

    /**
     * Looked up on every call rather than cached, so each bridge method uses whatever
     * implementation ServiceManager holds at that moment.
     */
    private ICloudGameService getService() {
        return ServiceManager.get().getService(ICloudGameService.class);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * These two calls return their value directly, while the void methods below deliver results
     * only as tunnel events.
     */
    @GBridgeMethod(callName = "isCloudGameRuntime", sync = true)
    public boolean isCloudGameRuntime() {
        SdkLog.i("SdkInteraction", "bridge isCloudGameRuntime");
        return getService().isCloudRuntime();
    }

    @GBridgeMethod(callName = "getCloudGameClientType", sync = true)
    public String getCloudGameClientType() {
        SdkLog.i("SdkInteraction", "bridge getCloudGameClientType");
        return getService().getCloudGameClientType();
    }

    @GBridgeMethod(callName = "setCloudGameMessageListener")
    public void setCloudGameMessageListener() {
        SdkLog.i("SdkInteraction", "bridge setCloudGameMessageListener");
        // Both events are registered before the listener is set, so a callback fired during
        // setCloudGameMessageListener already has its event name registered.
        GBridgeManager.registerEvent(mTunnel, CLOUD_MESSAGE_SEND_EVENT);
        GBridgeManager.registerEvent(mTunnel, CLOUD_MESSAGE_REV_EVENT);
        this.getService().setCloudGameMessageListener(new ICloudGameMessageListener() {
            @Override
            public void onSendResult(GSDKError error, String messageId) {
                // Payload is {"code": error code, "messageId": id}; for example, code 0 and id
                // "m1" give {"code":0,"messageId":"m1"}. The error is dereferenced, so the service
                // must pass a non-null one.
                JSONObject jsonObject = new JSONObject();

                BaseModule.add(jsonObject, "code", error.getCode());
                BaseModule.add(jsonObject, "messageId", messageId);

                GBridgeManager.sendEvent(mTunnel, CLOUD_MESSAGE_SEND_EVENT, jsonObject);
            }

            @Override
            public void onReceive(CloudGameMessage message) {
                JSONObject jsonObject = new JSONObject();

                // The message's mid goes out under "messageId", the same key the send-result event
                // uses, so the bridge side can match a receipt to a send.
                BaseModule.add(jsonObject, "message", message.message);
                BaseModule.add(jsonObject, "messageId", message.mid);

                GBridgeManager.sendEvent(mTunnel, CLOUD_MESSAGE_REV_EVENT, jsonObject);
            }
        });
    }

    /**
     * 发送端消息
     */
    @GBridgeMethod(callName = "sendCloudGameMessage")
    public void sendCloudGameMessage(
        @GBridgeParam("message") String message) {
        SdkLog.i("SdkInteraction", "bridge sendCloudGameMessage " + message);
        // The send result comes back through onSendResult only if setCloudGameMessageListener was
        // called earlier, since that call installs the listener and registers the event.
        this.getService().sendCloudGameMessage(message);
        testSendMsgEvent();
        testRevEvent();
    }

    /**
     * 获取云游戏配置信息
     */
    @GBridgeMethod(callName = "getCloudGameConfigInfo")
    public void getCloudGameConfigInfo() {
        SdkLog.i("SdkInteraction", "bridge getCloudGameConfigInfo ");
        // Registered on every call before the request, so the callback can send its result. The
        // service's JSONObject is forwarded unchanged as the event payload.
        GBridgeManager.registerEvent(mTunnel, CLOUD_CONFIG_EVENT);
        this.getService().getCloudGameConfigInfo(new ICloudGameConfigListener() {
            @Override
            public void onGetConfigInfo(JSONObject cmMessageExtra) {
                GBridgeManager.sendEvent(mTunnel, CLOUD_CONFIG_EVENT, cmMessageExtra);
            }
        });

        testConfigEvent();
    }

    // 测试用的空实现
    private void testSendMsgEvent() {
    }

    private void testConfigEvent() {
    }

    private void testRevEvent() {
    }
}
