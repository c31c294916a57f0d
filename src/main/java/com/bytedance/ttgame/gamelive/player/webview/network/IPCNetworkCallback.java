/*
 * Binder interface that carries the results of a network request across processes as a success
 * with a NetworkResponse or a failure with a status and message. The Stub receives raw
 * transactions in onTransact, reads the arguments and calls the matching method of the concrete
 * subclass. The Proxy does the reverse for a remote binder, writing the same arguments into a
 * Parcel and sending them with transact. asInterface chooses between the local Stub and a Proxy. A
 * static fallback set once through setDefaultImpl handles calls whose transact returns false.
 */
package com.bytedance.ttgame.gamelive.player.webview.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.bytedance.ttgame.gamelive.framework.network.NetworkResponse;

public interface IPCNetworkCallback extends IInterface {
    abstract class Stub extends Binder implements IPCNetworkCallback {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.network.IPCNetworkCallback";
        /**
         * Both codes are shared by Proxy and onTransact, so changing one side alone sends a call
         * to the wrong method.
         */
        static final int TRANSACTION_onFail = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // later in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCNetworkCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls skip parceling; from
            // another process it is null and a Proxy wraps the binder.
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPCNetworkCallback)) {
                return new Proxy(obj);
            }
            return (IPCNetworkCallback) queryLocalInterface;
        }

        /**
         * Arguments are read in the exact order the Proxy writes them, after the interface token
         * has been checked; a mismatch would misread the Parcel.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                NetworkResponse networkResponse;
                if (code != TRANSACTION_onSuccess) {
                    if (code != TRANSACTION_onFail) {
                        // The interface query: the reply is just the descriptor.
                        if (code == INTERFACE_TRANSACTION) {
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                    } else {
                        data.enforceInterface(DESCRIPTOR);
                        onFail(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int flags whether a response follows: 1 means a parcelled
                    // NetworkResponse comes next, 0 means onSuccess receives null.
                    if (data.readInt() != 0) {
                        networkResponse = NetworkResponse.CREATOR.createFromParcel(data);
                    } else {
                        networkResponse = null;
                    }
                    onSuccess(networkResponse);
                    reply.writeNoException();
                    return true;
                }
                // Codes other than the two methods and the interface query go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked exception pass without being declared; the
            // RuntimeException return type only lets callers write "throw rethrow(e)".
            throw (T) thrown;
        }

        private static class Proxy implements IPCNetworkCallback {
            /**
             * Static fallback shared by every Proxy; setDefaultImpl stores it and only the first
             * non-null value is kept.
             */
            public static IPCNetworkCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so asInterface on it reaches
                // the other process.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onSuccess(NetworkResponse networkResponse) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(Stub.DESCRIPTOR);
                        if (networkResponse != null) {
                            // Writes the same 1 or 0 presence flag that onTransact reads before
                            // deciding whether to unparcel a response.
                            data.writeInt(1);
                            networkResponse.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // When transact returns false and a fallback exists, the call runs locally
                        // on it; otherwise readException throws any exception the remote side
                        // wrote into the reply.
                        if (this.mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        Stub.getDefaultImpl().onSuccess(networkResponse);
                    } finally {
                        // Recycling in finally returns both Parcels to the pool even when transact
                        // or readException throws.
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public void onFail(int status, String errMsg) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(Stub.DESCRIPTOR);
                        // Status is written before the message, matching the readInt then
                        // readString order in onTransact.
                        data.writeInt(status);
                        data.writeString(errMsg);
                        if (this.mRemote.transact(Stub.TRANSACTION_onFail, data, reply, 0) || Stub.getDefaultImpl() == null) {
                            reply.readException();
                        } else {
                            Stub.getDefaultImpl().onFail(status, errMsg);
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            /**
             * Rethrows any throwable, checked or not, without wrapping it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        public static boolean setDefaultImpl(IPCNetworkCallback impl) {
            // Rejects null and refuses to replace an existing fallback, returning false in both
            // cases.
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IPCNetworkCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to send across
     * processes.
     */
    public static class Default implements IPCNetworkCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onFail(int status, String errMsg) {
        }

        @Override
        public void onSuccess(NetworkResponse networkResponse) {
        }
    }

    void onFail(int status, String errMsg);

    void onSuccess(NetworkResponse networkResponse);
}
