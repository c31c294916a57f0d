/*
 * Defines how a client attaches to the cloud message service over Binder and detaches again.
 * connect passes the app id, package name, access key and this side's receiver binder, and returns
 * the binder the caller sends through. disconnect takes only the app id. As with the channel
 * interface, asInterface picks the local object or a Proxy, and onTransact reads arguments in the
 * order the Proxy writes them.
 */
package com.bytedance.cloudplay.bytemsgsdk.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the cloud message service: connect hands over this side's receiver and
 * returns the peer's sender (a ByteMsgInterface), or null when the access key is refused.
 */
public interface ConnectInterface extends IInterface {
    IBinder connect(String appId, String packageName, String accessKey, IBinder receiver) throws RemoteException;

    void disconnect(String appId) throws RemoteException;

    abstract class ConnectInterfaceStub extends Binder implements ConnectInterface {
        private static final String DESCRIPTOR = "com.bytedance.cloudplay.bytemsgsdk.protocol.ConnectInterface";
        /**
         * Both ends must number these alike; a mismatch would make one side run the wrong method.
         */
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ConnectInterfaceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ConnectInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ConnectInterface) {
                return (ConnectInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connect:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads follow the proxy's write order: app id, package name, access key,
                    // then the receiver binder.
                    IBinder sender = connect(data.readString(), data.readString(), data.readString(), data.readStrongBinder());
                    // The no-exception header must come before the binder, because the proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongBinder(sender);
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ConnectInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder connect(String appId, String packageName, String accessKey, IBinder receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    data.writeString(packageName);
                    data.writeString(accessKey);
                    data.writeStrongBinder(receiver);
                    // Blocks until the service replies.
                    remote.transact(TRANSACTION_connect, data, reply, 0);
                    reply.readException();
                    // A null binder written by the service comes back as null here.
                    return reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect(String appId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appId);
                    // Waits for the reply, so readException can report a failure from the service.
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
