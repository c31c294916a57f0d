/*
 * Lets one process call ten window operations in another through a single binder. Each Proxy
 * method writes the interface token and its arguments into a fresh parcel from begin() and passes
 * it to send(), which transacts synchronously and recycles both parcels. On the receiving side the
 * Stub checks the token, reads the arguments back in the same order and calls the matching
 * abstract method. Within one process asInterface returns the Stub itself, and calls skip the
 * parcels.
 */
package com.bytedance.ttgame.gamelive.player.webview.floating;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the render process drives the windows in the main process (mute state,
 * closing, the floating and fullscreen pages, page control, the editor, opened pages); Stub is the
 * receiving side and Proxy is the sending side.
 */
public interface IFloatingMainService extends IInterface {
    abstract class Stub extends Binder implements IFloatingMainService {
        private static final String DESCRIPTOR = "com.bytedance.ttgame.gamelive.player.webview.floating.IFloatingMainService";
        static final int TRANSACTION_updateMuteState = 1;
        static final int TRANSACTION_closeAllView = 2;
        static final int TRANSACTION_closeByType = 3;
        static final int TRANSACTION_showFloating = 4;
        static final int TRANSACTION_showFullscreen = 5;
        static final int TRANSACTION_onFloatingBackPress = 6;
        static final int TRANSACTION_onPageControl = 7;
        static final int TRANSACTION_onEditorFocusChange = 8;
        static final int TRANSACTION_onEditorTextChange = 9;
        static final int TRANSACTION_onOpenPage = 10;

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * asInterface can find it within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so callers must check the result before use.
         */
        public static IFloatingMainService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFloatingMainService) {
                return (IFloatingMainService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no token, so it is answered before
            // enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes 1 to 10 are contiguous; any code outside, including the framework's other
            // codes, goes to Binder's default handling. A new method needs a new code at the top
            // of this range, a raised bound here and its own case.
            if (code < TRANSACTION_updateMuteState || code > TRANSACTION_onOpenPage) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads follow the Proxy's write order for each code.
            data.enforceInterface(DESCRIPTOR);
            // The default case stands for code 10 only because the range check has already removed
            // every other value; for example, code 10 reads an int type, then url, then params.
            switch (code) {
                case TRANSACTION_updateMuteState: updateMuteState(data.readInt()); break;
                case TRANSACTION_closeAllView: closeAllView(); break;
                case TRANSACTION_closeByType: closeByType(data.readInt()); break;
                case TRANSACTION_showFloating: showFloating(data.readInt()); break;
                case TRANSACTION_showFullscreen: showFullscreen(); break;
                case TRANSACTION_onFloatingBackPress: onFloatingBackPress(); break;
                case TRANSACTION_onPageControl: onPageControl(data.readInt()); break;
                // Booleans travel as an int, 1 for true, and any non-zero value reads back as
                // true.
                case TRANSACTION_onEditorFocusChange: onEditorFocusChange(data.readInt() != 0); break;
                case TRANSACTION_onEditorTextChange: onEditorTextChange(data.readString()); break;
                default: onOpenPage(data.readInt(), data.readString(), data.readString()); break;
            }
            // Written after the call returns, so the Proxy's readException finds no exception and
            // returns normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IFloatingMainService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every Proxy method starts here, so the token always precedes the arguments, matching
             * the Stub's enforceInterface.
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
                    // Flags 0 makes the call block until the remote method returns.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    // send owns the data parcel from the call on; the caller must not touch it
                    // after send returns or throws.
                    data.recycle();
                }
            }

            @Override
            public void updateMuteState(int muteState) throws RemoteException {
                Parcel data = begin();
                data.writeInt(muteState);
                send(TRANSACTION_updateMuteState, data);
            }

            @Override
            public void closeAllView() throws RemoteException {
                send(TRANSACTION_closeAllView, begin());
            }

            @Override
            public void closeByType(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                send(TRANSACTION_closeByType, data);
            }

            @Override
            public void showFloating(int muteState) throws RemoteException {
                Parcel data = begin();
                data.writeInt(muteState);
                send(TRANSACTION_showFloating, data);
            }

            @Override
            public void showFullscreen() throws RemoteException {
                send(TRANSACTION_showFullscreen, begin());
            }

            @Override
            public void onFloatingBackPress() throws RemoteException {
                send(TRANSACTION_onFloatingBackPress, begin());
            }

            @Override
            public void onPageControl(int type) throws RemoteException {
                Parcel data = begin();
                data.writeInt(type);
                send(TRANSACTION_onPageControl, data);
            }

            @Override
            public void onEditorFocusChange(boolean focus) throws RemoteException {
                Parcel data = begin();
                data.writeInt(focus ? 1 : 0);
                send(TRANSACTION_onEditorFocusChange, data);
            }

            @Override
            public void onEditorTextChange(String text) throws RemoteException {
                Parcel data = begin();
                data.writeString(text);
                send(TRANSACTION_onEditorTextChange, data);
            }

            @Override
            public void onOpenPage(int type, String url, String params) throws RemoteException {
                Parcel data = begin();
                // The order here must match the Stub's reads for code 10: int, then url, then
                // params; a swap would hand the url to params without any error.
                data.writeInt(type);
                data.writeString(url);
                data.writeString(params);
                send(TRANSACTION_onOpenPage, data);
            }
        }
    }

    void updateMuteState(int muteState) throws RemoteException;

    void closeAllView() throws RemoteException;

    /** 0 detail, 1 floating, 2 fullscreen. */
    void closeByType(int type) throws RemoteException;

    void showFloating(int muteState) throws RemoteException;

    void showFullscreen() throws RemoteException;

    void onFloatingBackPress() throws RemoteException;

    /** 0 close, 1 detail, 2 fullscreen, 3 floating. */
    void onPageControl(int type) throws RemoteException;

    void onEditorFocusChange(boolean focus) throws RemoteException;

    void onEditorTextChange(String text) throws RemoteException;

    /**
     * url and params arrive null when the caller passed null, since writeString and readString
     * carry null through.
     */
    void onOpenPage(int type, String url, String params) throws RemoteException;
}
