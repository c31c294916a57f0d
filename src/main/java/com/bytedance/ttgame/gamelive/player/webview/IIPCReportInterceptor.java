/*
 * Carries one call, onReport with four strings, between processes. A caller holding a remote
 * binder gets a Proxy, which packs the strings into a parcel and blocks in transact. The Stub
 * subclass in the receiving process unpacks the strings in the same order and runs its own
 * onReport. Within one process asInterface returns the Stub itself, so no parcel is used.
 */
package com.bytedance.ttgame.gamelive.player.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the player process hands each web-view monitor report to the main
 * process; Stub is the receiving side and Proxy is the sending side.
 */
public interface IIPCReportInterceptor extends IInterface {
    abstract class Stub extends Binder implements IIPCReportInterceptor {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.IIPCReportInterceptor";
        static final int TRANSACTION_onReport = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIPCReportInterceptor asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IIPCReportInterceptor) {
                return (IIPCReportInterceptor) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query, which carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onReport) {
                // Throws unless the caller wrote this descriptor first, as Proxy does with
                // writeInterfaceToken.
                data.enforceInterface(DESCRIPTOR);
                // Reads must keep the Proxy's write order: name, eventType, containerType, json.
                onReport(data.readString(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIPCReportInterceptor {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onReport(String name, String eventType, String containerType, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(eventType);
                    data.writeString(containerType);
                    data.writeString(json);
                    // Flags 0 makes the call synchronous: the caller waits until onReport in the
                    // other process returns.
                    mRemote.transact(TRANSACTION_onReport, data, reply, 0);
                    // Rethrows an exception that the receiving side recorded in the reply; the
                    // finally recycles both parcels even then.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onReport(String name, String eventType, String containerType, String json) throws RemoteException;
}
