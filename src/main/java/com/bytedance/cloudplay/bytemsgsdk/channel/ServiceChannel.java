/*
 * Implements Channel over an Android bound service. connect() resolves the single service for a
 * fixed intent action and binds it. Once bound, it sends the app id, package name, access key and
 * a receiver binder to the remote connect call, and the binder returned becomes the
 * ByteMessenger's sender. The ByteMessenger core handles all sending and streams, and incoming
 * data is routed by sender to the ChannelListener. Call setChannelListener before connect, because
 * results go only through the listener and are dropped while it is null.
 */
package com.bytedance.cloudplay.bytemsgsdk.channel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.cloudplay.bytemsgsdk.ByteMessenger;
import com.bytedance.cloudplay.bytemsgsdk.MessageInfo;
import com.bytedance.cloudplay.bytemsgsdk.api.ByteMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.CmdMessage;
import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;
import com.bytedance.cloudplay.bytemsgsdk.protocol.ConnectInterface;
import com.bytedance.cloudplay.bytemsgsdk.util.JsonUtil;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;

import java.util.List;

public class ServiceChannel implements Channel {

    /**
     * Messaging engine owned by this channel; it is created here and destroyed in destroy(), with
     * nothing here re-creating it.
     */
    private final ByteMessenger core;
    /**
     * Fixed source endpoint: every outgoing message is sent as coming from GAME, whatever
     * destination the caller passes.
     */
    private SdkCodes.Endpoint target = SdkCodes.Endpoint.GAME;
    private ChannelListener listener;
    /**
     * These three are captured in connect() and read later in onServiceConnected and destroy, so
     * connect must run first.
     */
    private String packageName;
    private String accessKey;
    private String appId;
    /**
     * Remote interface, set when the binding completes; if the bind never connects it stays null
     * and destroy skips the remote disconnect.
     */
    private ConnectInterface service;

    public ServiceChannel() {
        core = new ByteMessenger();
        // Registered once, in the constructor; each callback checks listener for null because it
        // may not be set yet, or may have been cleared by destroy.
        core.setOnDataHandleListener(new ByteMessenger.DataHandleListener() {
            @Override
            public void onFailed(int code, String message) {
                if (listener != null) {
                    listener.onFailed(code, message);
                }
            }

            @Override
            public void onMessage(String from, String to, String data) {
                if (listener != null) {
                    // CLIENT data is forwarded as raw text and SYSTEM data is parsed as a
                    // CmdMessage. Data from GAME, or from an unknown sender (who() returns null),
                    // is dropped.
                    SdkCodes.Endpoint endpoint = SdkCodes.Endpoint.who(from);
                    if (endpoint == SdkCodes.Endpoint.CLIENT) {
                        listener.onMessage(data);
                    } else if (endpoint == SdkCodes.Endpoint.SYSTEM) {
                        CmdMessage cmdMessage = JsonUtil.fromJson(data, CmdMessage.class);
                        // A null parse result is not forwarded to the listener.
                        if (cmdMessage != null) {
                            listener.onCommand(cmdMessage);
                        }
                    }
                }
            }

            @Override
            public void onStreamAdd(String streamId) {
                if (listener != null) {
                    listener.onStreamAdd(streamId);
                }
            }
        });
    }

    @Override
    public void connect(Context context, String accessKey, String appId) {
        // Stored before binding because the connection callback reads them later, after
        // bindService has returned.
        this.packageName = context.getPackageName();
        this.accessKey = accessKey;
        this.appId = appId;
        // Only a failed bind request is reported here; verification and remote errors arrive later
        // through serviceConnection.
        if (!bindCloudService(context)) {
            if (listener != null) {
                listener.onFailed(SdkCodes.ERROR_CODE_CONNECT_FAILED, "service not found");
            }
        }
    }

    // Binds to the single service that handles the cloud message action
    private boolean bindCloudService(Context context) {
        try {
            PackageManager pManager = context.getPackageManager();
            Intent serviceIntent=new Intent("com.bytedance.cloudplay.message.bytemsgsservice");
            List<ResolveInfo> serviceList = pManager.queryIntentServices(serviceIntent, 0);
            // Zero matches and more than one match both fall through to false, so an ambiguous
            // install is treated like a missing service.
            if (serviceList.size() == 1) {
                ResolveInfo resolveInfo = serviceList.get(0);
                String appPackageName = resolveInfo.serviceInfo.packageName;
                String serviceClassName = resolveInfo.serviceInfo.name;
                // The intent is made explicit with the resolved component because bindService
                // rejects implicit service intents on current Android.
                serviceIntent.setComponent(new ComponentName(appPackageName, serviceClassName));
                // True means the bind was requested, not that it finished; onServiceConnected
                // signals that it has finished.
                return context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            Logger.e("bind cloud service failed: " + e);
        }
        return false;
    }

    @Override
    public int send(SdkCodes.Endpoint endpoint, MessageInfo<? extends ByteMessage> message) {
        Logger.w("send:" + message);
        // The message is serialized to JSON here, and the core's int status is returned unchanged.
        return core.sendMessageTo(target, endpoint, JsonUtil.toJson(message));
    }

    @Override
    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * The same instance must be passed to both bindService and unbindService, because unbinding
     * matches by this object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.w("onServiceConnected");
            // The reference is kept even if the connect call below fails, so destroy still
            // attempts a remote disconnect.
            ConnectInterface connectInterface = ConnectInterface.ConnectInterfaceStub.asInterface(service);
            ServiceChannel.this.service = connectInterface;
            try {
                IBinder receiverBinder = core.getReceiverBinder();
                // The remote side gets the core's receiver binder for incoming traffic and returns
                // a sender binder; a null return is treated as a rejected access key.
                IBinder binder = connectInterface.connect(appId, packageName, accessKey, receiverBinder);
                if (binder != null) {
                    // onConnect is raised only after the sender is installed, so a send made from
                    // onConnect has a path to the service.
                    core.setMessageSender(binder);
                } else {
                    listener.onFailed(SdkCodes.ERROR_CODE_CONNECT_VERIFY_FAILED, "Verified failed, check the accessKey");
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailed(SdkCodes.ERROR_CODE_CONNECT_FAILED, "connect failed: " + e.getMessage());
                }
                return;
            }
            if (listener != null) {
                listener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The framework calls this when the remote process goes away; the binding stays
            // registered, so onServiceConnected may fire again later.
            Logger.w("onServiceDisconnected thread:" + Thread.currentThread());
            if (listener != null) {
                listener.onDisconnect();
            }
        }
    };

    @Override
    public void destroy(Context context) {
        // Teardown order is local core, then remote disconnect for this app id, then unbind. A
        // failing remote step is only logged, so the later steps still run.
        core.destroy();
        if (service != null) {
            try {
                service.disconnect(appId);
            } catch (RemoteException e) {
                Logger.w(e.getMessage());
            }
        }
        try {
            // unbindService throws if nothing was bound, for example when connect found no
            // service; that case is caught and logged.
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.w(e.getMessage());
        }
        // Cleared last, so any callback arriving afterwards is ignored by the null checks.
        listener = null;
    }

    @Override
    public String createDataStream(int capacity) {
        // Stream calls skip JSON encoding and the fixed source endpoint and go straight to the
        // core.
        return core.createDataStream(capacity);
    }

    @Override
    public int sendStreamData(String streamId, byte[] buffer, int offset, int length) {
        return core.sendStreamData(streamId, buffer, offset, length);
    }

    @Override
    public void releaseDataStream(String streamId) {
        core.releaseDataStream(streamId, false);
    }

    @Override
    public void subscribeStream(String streamId, StreamListener streamListener) {
        core.subscribeStream(streamId, streamListener);
    }
}
