/*
 * Binder plumbing for a lock interface with two calls, neither of which takes arguments or returns
 * a value. The stub receives calls and the proxy makes them. asInterface returns the local object
 * when the binder lives in this process; otherwise it wraps the binder in a Proxy. The proxy
 * writes the interface token and a transaction code. The stub's onTransact checks the token, runs
 * the matching method and writes a no-exception reply, which the proxy reads so that a remote
 * failure is rethrown to its caller.
 */
package com.bytedance.cloudplay.bytemsgsdk.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The handshake of a shared-memory stream: the reader waits in isReady() for a packet and hands
 * the memory back with unlock().
 */
public interface LockInterface extends IInterface {
    void isReady() throws RemoteException;

    void unlock() throws RemoteException;

    abstract class LockInterfaceStub extends Binder implements LockInterface {
        /**
         * Interface token that the proxy writes and the stub checks; both sides must use the same
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.bytedance.cloudplay.bytemsgsdk.protocol.LockInterface";
        /**
         * The proxy and onTransact must agree on these codes, so swapping them would swap the two
         * calls.
         */
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unlock = IBinder.FIRST_CALL_TRANSACTION + 1;

        public LockInterfaceStub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it and in-process callers skip the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static LockInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LockInterface) {
                return (LockInterface) local;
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
                // This is the framework's descriptor query; it is answered with the token alone,
                // without a no-exception header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isReady:
                    data.enforceInterface(DESCRIPTOR);
                    isReady();
                    break;
                case TRANSACTION_unlock:
                    data.enforceInterface(DESCRIPTOR);
                    unlock();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Both handled calls end here, so the proxy's readException finds a success header.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements LockInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call two-way: transact blocks until the stub has written
                    // its reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void isReady() throws RemoteException {
                call(TRANSACTION_isReady);
            }

            @Override
            public void unlock() throws RemoteException {
                call(TRANSACTION_unlock);
            }
        }
    }
}
