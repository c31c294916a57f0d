/*
 * Carries a single preload request for a url over a Binder. The Proxy writes the interface token
 * and url and transacts synchronously. The Stub's onTransact checks the token, reads the url and
 * calls the abstract preload. asInterface returns the in-process object when there is one and a
 * Proxy around a remote binder otherwise.
 */
package com.bytedance.ttgame.gamelive.player.webview.performance.precreate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the bound PreloadService: asks the render process to create and load the
 * player web view ahead of time; Stub is the receiving side and Proxy is the sending side.
 */
public interface IPreloadService extends IInterface {
    abstract class Stub extends Binder implements IPreloadService {
        /**
         * Both sides must use this string, because enforceInterface rejects a parcel carrying
         * another token.
         */
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.performance.precreate.IPreloadService";
        static final int TRANSACTION_preload = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPreloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPreloadService) {
                return (IPreloadService) local;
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
            // Only the preload code is handled here; any other code goes to Binder's default
            // onTransact.
            if (code == TRANSACTION_preload) {
                data.enforceInterface(DESCRIPTOR);
                // The url comes back null if the sender wrote a null string.
                preload(data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPreloadService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void preload(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    mRemote.transact(TRANSACTION_preload, data, reply, 0);
                    // Rethrows any exception the remote side reported, so a failed preload also
                    // fails for the caller.
                    reply.readException();
                } finally {
                    // Both pooled parcels are recycled even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void preload(String url) throws RemoteException;
}
