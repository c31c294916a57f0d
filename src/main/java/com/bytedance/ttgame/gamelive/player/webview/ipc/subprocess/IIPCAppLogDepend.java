/*
 * Carries four string getters and one two-string event call between processes through a single
 * binder. Proxy.send packs any string arguments behind the interface token, transacts
 * synchronously, and reads back a result string for every code except onEventV3. The Stub mirrors
 * this by writing a result string after writeNoException for every code except onEventV3. Within
 * one process asInterface returns the Stub itself and no parcel is used.
 */
package com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the player process reads the main process's app-log ids and sends its
 * app-log events there; Stub is the receiving side and Proxy is the sending side.
 */
public interface IIPCAppLogDepend extends IInterface {
    abstract class Stub extends Binder implements IIPCAppLogDepend {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.ipc.subprocess.IIPCAppLogDepend";
        static final int TRANSACTION_getAid = 1;
        static final int TRANSACTION_getDid = 2;
        static final int TRANSACTION_getChannel = 3;
        static final int TRANSACTION_getInstallId = 4;
        static final int TRANSACTION_onEventV3 = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; a remote binder is wrapped in a new Proxy on every call.
         */
        public static IIPCAppLogDepend asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCAppLogDepend) {
                return (IIPCAppLogDepend) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 to 5 are contiguous; other codes go to Binder's default handling, and a new
            // method must widen this bound.
            if (code < TRANSACTION_getAid || code > TRANSACTION_onEventV3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Stays null for onEventV3; a getter's null result is written as a null string and
            // reaches the caller as null.
            String result = null;
            switch (code) {
                case TRANSACTION_getAid: result = getAid(); break;
                case TRANSACTION_getDid: result = getDid(); break;
                case TRANSACTION_getChannel: result = getChannel(); break;
                case TRANSACTION_getInstallId: result = getInstallId(); break;
                // Reached only by code 5, since the range check removes every other value; reads
                // event, then paramsJson.
                default: onEventV3(data.readString(), data.readString()); break;
            }
            reply.writeNoException();
            // Both sides must agree on which codes carry a result; this test and the one in
            // Proxy.send must change together.
            if (code != TRANSACTION_onEventV3) {
                reply.writeString(result);
            }
            return true;
        }

        private static class Proxy implements IIPCAppLogDepend {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends the call; returns the string the remote side wrote, or null for a void call. */
            private String send(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Getters pass no varargs, so only the token is written; onEventV3 writes
                    // event, then paramsJson, the order the Stub reads.
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // readException comes first because the Stub writes the no-exception header
                    // before the result.
                    reply.readException();
                    return code == TRANSACTION_onEventV3 ? null : reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAid() throws RemoteException {
                return send(TRANSACTION_getAid);
            }

            @Override
            public String getDid() throws RemoteException {
                return send(TRANSACTION_getDid);
            }

            @Override
            public String getChannel() throws RemoteException {
                return send(TRANSACTION_getChannel);
            }

            @Override
            public String getInstallId() throws RemoteException {
                return send(TRANSACTION_getInstallId);
            }

            @Override
            public void onEventV3(String event, String paramsJson) throws RemoteException {
                // The null from send is dropped, as the method is void.
                send(TRANSACTION_onEventV3, event, paramsJson);
            }
        }
    }

    String getAid() throws RemoteException;

    String getDid() throws RemoteException;

    String getChannel() throws RemoteException;

    String getInstallId() throws RemoteException;

    void onEventV3(String event, String paramsJson) throws RemoteException;
}
