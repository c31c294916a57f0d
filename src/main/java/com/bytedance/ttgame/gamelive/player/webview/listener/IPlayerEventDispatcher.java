/*
 * Carries nine player and page event callbacks from one process to another through a single
 * binder. Each Proxy method writes the interface token via begin(), then at most one int, float or
 * string, and hands the parcel to send(), which transacts synchronously and recycles both parcels.
 * The Stub checks the token, reads the value back with the matching type and calls its abstract
 * method. No call returns a value. Within one process asInterface returns the Stub itself and the
 * parcels are skipped.
 */
package com.bytedance.ttgame.gamelive.player.webview.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the render process hands the page's player events to the main
 * process; Stub is the receiving side and Proxy is the sending side.
 */
public interface IPlayerEventDispatcher extends IInterface {
    abstract class Stub extends Binder implements IPlayerEventDispatcher {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.listener.IPlayerEventDispatcher";
        /**
         * Codes start at 1 and rise by one; this order fixes both the range check and the switch
         * in onTransact.
         */
        static final int TRANSACTION_onLoadUrl = 1;
        static final int TRANSACTION_onPageReady = 2;
        static final int TRANSACTION_onPlayerReady = 3;
        static final int TRANSACTION_onStateChange = 4;
        static final int TRANSACTION_onError = 5;
        static final int TRANSACTION_onCurrentSecond = 6;
        static final int TRANSACTION_onChangePageType = 7;
        static final int TRANSACTION_onClosePage = 8;
        static final int TRANSACTION_onMute = 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder from another process is wrapped in a new Proxy on
         * each call.
         */
        public static IPlayerEventDispatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPlayerEventDispatcher) {
                return (IPlayerEventDispatcher) local;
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
            // Codes 1 to 9 are contiguous; anything else, including the framework's other codes,
            // gets Binder's default handling. A new event needs a code above 9, a raised bound
            // here and its own case.
            if (code < TRANSACTION_onLoadUrl || code > TRANSACTION_onMute) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onLoadUrl: onLoadUrl(data.readString()); break;
                case TRANSACTION_onPageReady: onPageReady(); break;
                case TRANSACTION_onPlayerReady: onPlayerReady(); break;
                case TRANSACTION_onStateChange: onStateChange(data.readInt()); break;
                case TRANSACTION_onError: onError(data.readInt()); break;
                // Read as a float to match the Proxy's writeFloat; reading that slot with another
                // type would misread the value.
                case TRANSACTION_onCurrentSecond: onCurrentSecond(data.readFloat()); break;
                case TRANSACTION_onChangePageType: onChangePageType(data.readInt()); break;
                case TRANSACTION_onClosePage: onClosePage(); break;
                // Only code 9 reaches the default case, as the range check removes every other
                // value; any non-zero int means muted.
                default: onMute(data.readInt() != 0); break;
            }
            // Written after the callback returns, so the sender stays blocked until the event has
            // been handled here.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPlayerEventDispatcher {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Each Proxy method starts here, so the token that the Stub's enforceInterface checks
             * always precedes the arguments.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and rethrows what the remote side wrote; recycles both parcels. */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous, so events sent from one thread are
                    // handled one after another in the order sent.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    // The data parcel passed in is recycled here, so callers must not use it after
                    // send.
                    data.recycle();
                }
            }

            @Override
            public void onLoadUrl(String url) throws RemoteException {
                Parcel data = begin();
                data.writeString(url);
                send(TRANSACTION_onLoadUrl, data);
            }

            @Override
            public void onPageReady() throws RemoteException {
                send(TRANSACTION_onPageReady, begin());
            }

            @Override
            public void onPlayerReady() throws RemoteException {
                send(TRANSACTION_onPlayerReady, begin());
            }

            @Override
            public void onStateChange(int state) throws RemoteException {
                Parcel data = begin();
                data.writeInt(state);
                send(TRANSACTION_onStateChange, data);
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel data = begin();
                data.writeInt(error);
                send(TRANSACTION_onError, data);
            }

            @Override
            public void onCurrentSecond(float second) throws RemoteException {
                Parcel data = begin();
                data.writeFloat(second);
                send(TRANSACTION_onCurrentSecond, data);
            }

            @Override
            public void onChangePageType(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                send(TRANSACTION_onChangePageType, data);
            }

            @Override
            public void onClosePage() throws RemoteException {
                send(TRANSACTION_onClosePage, begin());
            }

            @Override
            public void onMute(boolean isMute) throws RemoteException {
                Parcel data = begin();
                data.writeInt(isMute ? 1 : 0);
                send(TRANSACTION_onMute, data);
            }
        }
    }

    /**
     * url may be null; Parcel carries a null string through as null.
     */
    void onLoadUrl(String url) throws RemoteException;

    void onPageReady() throws RemoteException;

    void onPlayerReady() throws RemoteException;

    /** The PlayerState ordinal. */
    void onStateChange(int state) throws RemoteException;

    /** The PlayerErrorCode ordinal. */
    void onError(int error) throws RemoteException;

    /**
     * Sent as a float, so fractional seconds such as 12.5 cross unchanged.
     */
    void onCurrentSecond(float second) throws RemoteException;

    void onChangePageType(int type) throws RemoteException;

    void onClosePage() throws RemoteException;

    void onMute(boolean isMute) throws RemoteException;
}
