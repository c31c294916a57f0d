/*
 * A Binder contract with one call that carries a JSON string. asInterface returns the local Stub
 * when the binder lives in this process and wraps a remote one in a Proxy. The Proxy writes the
 * interface token and the string to a parcel and transacts code 1. The Stub's onTransact checks
 * the token, reads the string in the same order and hands it to the subclass's syncToSubProcess.
 */
package com.bytedance.ttgame.gamelive.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the main process hands its global params (LiveConfig.toJson) to the
 * player process; Stub is the receiving side and Proxy is the sending side.
 */
public interface IGlobalParamsSync extends IInterface {
    abstract class Stub extends Binder implements IGlobalParamsSync {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.framework.IGlobalParamsSync";
        /**
         * Both sides must use the same code. 1 equals IBinder.FIRST_CALL_TRANSACTION, the first
         * code open to user calls.
         */
        static final int TRANSACTION_syncToSubProcess = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalParamsSync asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local Stub is called directly; otherwise through a Proxy.
            if (queryLocalInterface instanceof IGlobalParamsSync) {
                return (IGlobalParamsSync) queryLocalInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the system's descriptor query; answering it lets a peer
            // confirm which interface this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_syncToSubProcess) {
                // Throws SecurityException if the token the Proxy wrote differs from DESCRIPTOR,
                // so a mismatched caller never reaches syncToSubProcess.
                data.enforceInterface(DESCRIPTOR);
                syncToSubProcess(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGlobalParamsSync {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void syncToSubProcess(String jsonStr) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonStr);
                    // Flags 0 make the call synchronous: the sender blocks until the receiver has
                    // run syncToSubProcess and written its reply.
                    mRemote.transact(TRANSACTION_syncToSubProcess, data, reply, 0);
                    // Rethrows an exception the receiver recorded in the reply; after
                    // writeNoException this does nothing.
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void syncToSubProcess(String jsonStr) throws RemoteException;
}
