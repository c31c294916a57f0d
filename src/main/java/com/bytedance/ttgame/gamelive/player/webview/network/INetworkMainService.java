/*
 * Carries HTTP GET and POST requests across a Binder. The Proxy writes the interface token, url,
 * header map, a body for posts and the callback binder, then transacts synchronously. The Stub
 * reads them back in that order and calls the abstract doGet or doPost. asInterface returns the
 * object itself when it is in this process and wraps a remote binder in a Proxy otherwise. Results
 * reach the caller only through the callback; the reply carries just an exception status.
 */
package com.bytedance.ttgame.gamelive.player.webview.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface by which the player process makes its HTTP requests through the main process's
 * network depend; the result comes back through the IPCNetworkCallback. Stub is the receiving side
 * and Proxy is the sending side.
 */
public interface INetworkMainService extends IInterface {
    abstract class Stub extends Binder implements INetworkMainService {
        /**
         * Both sides must use the same string, because enforceInterface rejects a parcel whose
         * token differs.
         */
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.network.INetworkMainService";
        /**
         * Codes shared by Proxy and Stub; an unknown code falls through to Binder's default
         * handling.
         */
        static final int TRANSACTION_doGet = 1;
        static final int TRANSACTION_doPost = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetworkMainService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof INetworkMainService) {
                return (INetworkMainService) local;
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
            if (code != TRANSACTION_doGet && code != TRANSACTION_doPost) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads follow the Proxy's write order: url, headers, the body for a post, callback.
            data.enforceInterface(DESCRIPTOR);
            String url = data.readString();
            // The class loader lets readHashMap rebuild any Parcelable values, and a null map
            // written by the Proxy comes back as null.
            Map headers = data.readHashMap(getClass().getClassLoader());
            if (code == TRANSACTION_doGet) {
                doGet(url, headers, IPCNetworkCallback.Stub.asInterface(data.readStrongBinder()));
            } else {
                // Read only for posts, matching the Proxy, which writes a body only then.
                byte[] body = data.createByteArray();
                doPost(url, headers, body, IPCNetworkCallback.Stub.asInterface(data.readStrongBinder()));
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements INetworkMainService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * One writer serves both requests, so the field order the Stub reads is kept in a
             * single place.
             */
            private void send(int code, String url, Map headers, byte[] body, IPCNetworkCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    data.writeMap(headers);
                    if (code == TRANSACTION_doPost) {
                        data.writeByteArray(body);
                    }
                    // A null callback travels as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows here an exception the Stub side reported in the reply.
                    reply.readException();
                } finally {
                    // Pooled parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void doGet(String url, Map headers, IPCNetworkCallback callback) throws RemoteException {
                send(TRANSACTION_doGet, url, headers, null, callback);
            }

            @Override
            public void doPost(String url, Map headers, byte[] body, IPCNetworkCallback callback)
                    throws RemoteException {
                send(TRANSACTION_doPost, url, headers, body, callback);
            }
        }
    }

    void doGet(String url, Map headers, IPCNetworkCallback callback) throws RemoteException;

    void doPost(String url, Map headers, byte[] body, IPCNetworkCallback callback) throws RemoteException;
}
