/*
 * A Binder contract with one call that takes no argument: it is only a signal. asInterface gives
 * the same-process Stub directly or a Proxy around a remote binder. The Proxy sends just the
 * interface token under code 1, and the Stub checks that token before calling the subclass's
 * onMainProcessSettingsFetched.
 */
package com.bytedance.ttgame.gamelive.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the main process tells the player process that fresh settings are in
 * the shared cache; Stub is the receiving side and Proxy is the sending side.
 */
public interface ISettingsSync extends IInterface {
    abstract class Stub extends Binder implements ISettingsSync {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.framework.ISettingsSync";
        /**
         * Must match on both sides. The value 1 is the first code open to user calls, shared with
         * IGlobalParamsSync only because each interface numbers its own calls.
         */
        static final int TRANSACTION_onMainProcessSettingsFetched = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in this process return the
            // object itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISettingsSync asInterface(IBinder obj) {
            // Null in gives null out, so callers must check before calling.
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the call goes straight to the object, with no parceling.
            if (queryLocalInterface instanceof ISettingsSync) {
                return (ISettingsSync) queryLocalInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the system's descriptor query so a peer can confirm the interface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onMainProcessSettingsFetched) {
                // A wrong or missing token throws SecurityException here, before the callback
                // runs.
                data.enforceInterface(DESCRIPTOR);
                onMainProcessSettingsFetched();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISettingsSync {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMainProcessSettingsFetched() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The parcel holds only the token. Flags 0 make the sender block until the
                    // receiver has handled the call.
                    mRemote.transact(TRANSACTION_onMainProcessSettingsFetched, data, reply, 0);
                    // Rethrows an exception the receiver recorded; otherwise it does nothing.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onMainProcessSettingsFetched() throws RemoteException;
}
