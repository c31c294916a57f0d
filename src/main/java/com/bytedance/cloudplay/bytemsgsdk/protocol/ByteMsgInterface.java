/*
 * Defines the message channel both ends talk over and hand-written Binder plumbing for it. A local
 * caller gets the stub itself from asInterface; a remote one gets a Proxy that writes each call
 * into a Parcel and transacts it. onTransact on the other side reads the arguments back in the
 * same order and calls the implementation. All three calls are synchronous and write no return
 * value.
 */
package com.bytedance.cloudplay.bytemsgsdk.protocol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface both ends of the message channel implement: messages between the endpoints
 * "client", "game" and "system", announced data streams, and log lines.
 */
public interface ByteMsgInterface extends IInterface {
    void onMessage(String from, String to, String message) throws RemoteException;

    void onDataStreamAdd(String streamId, int capacity, ParcelFileDescriptor fd, LockInterface lockInterface) throws RemoteException;

    void sendLog(String key, String data) throws RemoteException;

    abstract class ByteMsgInterfaceStub extends Binder implements ByteMsgInterface {
        private static final String DESCRIPTOR = "com.bytedance.cloudplay.bytemsgsdk.protocol.ByteMsgInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and both ends must number them alike; reordering
         * them would make one side run the wrong method.
         */
        static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDataStreamAdd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendLog = IBinder.FIRST_CALL_TRANSACTION + 2;

        public ByteMsgInterfaceStub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // shares the process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder from this process gives the object itself, skipping parceling;
         * any other binder gets a Proxy.
         */
        public static ByteMsgInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ByteMsgInterface) {
                return (ByteMsgInterface) local;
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
                // The system's descriptor query is answered without running any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessage:
                    // Checks the token the proxy wrote with writeInterfaceToken, and throws on a
                    // mismatch instead of misreading the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_onDataStreamAdd:
                    data.enforceInterface(DESCRIPTOR);
                    String streamId = data.readString();
                    int capacity = data.readInt();
                    // A 1 flag means a file descriptor follows and 0 means none, matching what the
                    // proxy writes.
                    ParcelFileDescriptor fd = data.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(data) : null;
                    // A null lock binder gives a null LockInterface.
                    onDataStreamAdd(streamId, capacity, fd, LockInterface.LockInterfaceStub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_sendLog:
                    data.enforceInterface(DESCRIPTOR);
                    sendLog(data.readString(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Each handled call ends with an empty no-exception reply, which the proxy's
            // readException consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ByteMsgInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends with flags 0, so the call blocks until the other side replies. readException
             * rethrows an exception the other side wrote. Both parcels are recycled afterwards, so
             * the caller must not touch data once it is passed in.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String from, String to, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(from);
                data.writeString(to);
                data.writeString(message);
                call(TRANSACTION_onMessage, data);
            }

            @Override
            public void onDataStreamAdd(String streamId, int capacity, ParcelFileDescriptor fd, LockInterface lockInterface) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(streamId);
                data.writeInt(capacity);
                // The flag lets the receiver tell a null descriptor from a present one.
                if (fd != null) {
                    data.writeInt(1);
                    fd.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // A null lock is sent as a null binder.
                data.writeStrongBinder(lockInterface != null ? lockInterface.asBinder() : null);
                call(TRANSACTION_onDataStreamAdd, data);
            }

            @Override
            public void sendLog(String key, String log) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(key);
                data.writeString(log);
                call(TRANSACTION_sendLog, data);
            }
        }
    }
}
