/*
 * Carries the host's touch, surface and input-connection calls to the render process over a
 * Binder. A caller gets an IViewRenderService from Stub.asInterface: within one process the Stub
 * itself, across processes a Proxy that packs each call into a Parcel under a transaction code.
 * Stub.onTransact checks the token, reads the arguments in the order they were written, calls the
 * matching method and writes back one result value. Adding or reordering a method means changing
 * its constant, its Proxy method and its onTransact case together, since both sides rely on the
 * same code table.
 */
package com.bytedance.ttgame.subprocessrenderview.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.SurroundingText;

/**
 * Binder interface of the render side's ViewRenderService: the host hands it touch events, its
 * surface, and every call of the input method's connection. Stub is the receiving side and Proxy
 * the sending side.
 */
public interface IViewRenderService extends IInterface {
    /**
     * The render side subclasses this and implements the interface methods; each incoming
     * transaction ends in one of them.
     */
    abstract class Stub extends Binder implements IViewRenderService {
        /**
         * The sending and receiving sides must use this same token, because enforceInterface
         * rejects any parcel whose token differs.
         */
        private static final String DESCRIPTOR = "com.bytedance.ttgame.subprocessrenderview.internal.IViewRenderService";
        /**
         * Used by both sides when reading values back, so Parcelable arguments and results are
         * recreated through this interface's class loader.
         */
        private static final ClassLoader LOADER = IViewRenderService.class.getClassLoader();

        /**
         * One code per method, in the order of the interface; Proxy and onTransact must agree.
         */
        static final int TRANSACTION_dispatchTouchEvent = 1;
        static final int TRANSACTION_surfaceChanged = 2;
        static final int TRANSACTION_surfaceDestroyed = 3;
        static final int TRANSACTION_getTextBeforeCursor = 4;
        static final int TRANSACTION_getTextAfterCursor = 5;
        static final int TRANSACTION_getSelectedText = 6;
        static final int TRANSACTION_getCursorCapsMode = 7;
        static final int TRANSACTION_getExtractedText = 8;
        static final int TRANSACTION_deleteSurroundingText = 9;
        static final int TRANSACTION_deleteSurroundingTextInCodePoints = 10;
        static final int TRANSACTION_setComposingText = 11;
        static final int TRANSACTION_setComposingRegion = 12;
        static final int TRANSACTION_finishComposingText = 13;
        static final int TRANSACTION_commitText = 14;
        static final int TRANSACTION_commitCompletion = 15;
        static final int TRANSACTION_commitCorrection = 16;
        static final int TRANSACTION_setSelection = 17;
        static final int TRANSACTION_performEditorAction = 18;
        static final int TRANSACTION_performContextMenuAction = 19;
        static final int TRANSACTION_beginBatchEdit = 20;
        static final int TRANSACTION_endBatchEdit = 21;
        static final int TRANSACTION_sendKeyEvent = 22;
        static final int TRANSACTION_clearMetaKeyStates = 23;
        static final int TRANSACTION_reportFullscreenMode = 24;
        static final int TRANSACTION_performPrivateCommand = 25;
        static final int TRANSACTION_requestCursorUpdates = 26;
        static final int TRANSACTION_closeConnection = 27;
        static final int TRANSACTION_commitContent = 28;
        static final int TRANSACTION_getSurroundingText = 29;
        static final int TRANSACTION_performSpellCheck = 30;
        /**
         * The highest code; onTransact treats 1 through this value as its own, so a new method
         * needs the next code and the bound check updated with it.
         */
        static final int TRANSACTION_setImeConsumesInput = 31;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface hand back the Stub itself within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null rather than a Proxy.
         */
        public static IViewRenderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the local Stub is returned and called directly; otherwise calls
            // are marshalled through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IViewRenderService)) {
                // The instanceof test also sends a local object registered under this token but of
                // another type through a Proxy instead of a bad cast.
                return new Proxy(obj);
            }
            return (IViewRenderService) queryLocalInterface;
        }

        /**
         * The Stub is its own Binder, so passing it to another process hands over this object.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only reached through a Proxy's transact; in-process callers call the methods directly
         * and skip the parcel step.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the interface name, answered
            // without reading any arguments.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 31 go to Binder's own handling, which covers the framework's
            // system codes and returns false for unknown ones.
            if (code < TRANSACTION_dispatchTouchEvent || code > TRANSACTION_setImeConsumesInput) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the token written first by the caller is not
            // DESCRIPTOR, before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Every argument and result travels as one Parcel value, read in the Proxy's write
            // order; void methods answer null.
            Object result = null;
            // Each case reads exactly as many values as the matching Proxy method wrote; a case
            // reading one more or one less would misread every later value.
            switch (code) {
                case TRANSACTION_dispatchTouchEvent:
                    dispatchTouchEvent((MotionEvent) value(data));
                    break;
                case TRANSACTION_surfaceChanged:
                    // Java evaluates arguments left to right, so these three reads take Surface,
                    // width and height in the same order as call(TRANSACTION_surfaceChanged,
                    // surface, width, height) wrote them.
                    surfaceChanged((Surface) value(data), (Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_surfaceDestroyed:
                    // No values are read for a method without parameters; only the token was
                    // written.
                    surfaceDestroyed();
                    break;
                case TRANSACTION_getTextBeforeCursor:
                    // ints were boxed by the Proxy and written by writeValue as integers, so they
                    // read back as Integer and unbox here; for example, n = 100 and flags = 0
                    // arrive as 100 and 0.
                    result = getTextBeforeCursor((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_getTextAfterCursor:
                    result = getTextAfterCursor((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_getSelectedText:
                    result = getSelectedText((Integer) value(data));
                    break;
                case TRANSACTION_getCursorCapsMode:
                    result = getCursorCapsMode((Integer) value(data));
                    break;
                case TRANSACTION_getExtractedText:
                    result = getExtractedText((ExtractedTextRequest) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_deleteSurroundingText:
                    result = deleteSurroundingText((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_deleteSurroundingTextInCodePoints:
                    result = deleteSurroundingTextInCodePoints((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_setComposingText:
                    result = setComposingText((CharSequence) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_setComposingRegion:
                    result = setComposingRegion((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_finishComposingText:
                    result = finishComposingText();
                    break;
                case TRANSACTION_commitText:
                    result = commitText((CharSequence) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_commitCompletion:
                    result = commitCompletion((CompletionInfo) value(data));
                    break;
                case TRANSACTION_commitCorrection:
                    result = commitCorrection((CorrectionInfo) value(data));
                    break;
                case TRANSACTION_setSelection:
                    result = setSelection((Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_performEditorAction:
                    result = performEditorAction((Integer) value(data));
                    break;
                case TRANSACTION_performContextMenuAction:
                    result = performContextMenuAction((Integer) value(data));
                    break;
                case TRANSACTION_beginBatchEdit:
                    result = beginBatchEdit();
                    break;
                case TRANSACTION_endBatchEdit:
                    result = endBatchEdit();
                    break;
                case TRANSACTION_sendKeyEvent:
                    result = sendKeyEvent((KeyEvent) value(data));
                    break;
                case TRANSACTION_clearMetaKeyStates:
                    result = clearMetaKeyStates((Integer) value(data));
                    break;
                case TRANSACTION_reportFullscreenMode:
                    // A boolean argument comes back as Boolean in the same way.
                    result = reportFullscreenMode((Boolean) value(data));
                    break;
                case TRANSACTION_performPrivateCommand:
                    // A null Bundle is written and read back as null by writeValue and readValue.
                    result = performPrivateCommand((String) value(data), (Bundle) value(data));
                    break;
                case TRANSACTION_requestCursorUpdates:
                    result = requestCursorUpdates((Integer) value(data));
                    break;
                case TRANSACTION_closeConnection:
                    // A void method leaves result null, as surfaceChanged and the other void cases
                    // do.
                    closeConnection();
                    break;
                case TRANSACTION_commitContent:
                    result = commitContent((InputContentInfo) value(data), (Integer) value(data), (Bundle) value(data));
                    break;
                case TRANSACTION_getSurroundingText:
                    result = getSurroundingText((Integer) value(data), (Integer) value(data), (Integer) value(data));
                    break;
                case TRANSACTION_performSpellCheck:
                    result = performSpellCheck();
                    break;
                // Only setImeConsumesInput reaches default, because the range check admits codes 1
                // to 31 and codes 1 to 30 each have their own case.
                default:
                    result = setImeConsumesInput((Boolean) value(data));
                    break;
            }
            // The reply layout is status then value, which is what Proxy.call reads with
            // readException followed by readValue.
            reply.writeNoException();
            // A void method answers with a null value, which its Proxy method drops.
            reply.writeValue(result);
            // true tells Binder the code was handled.
            return true;
        }

        /**
         * Every argument in onTransact passes through here, so one place sets how values are read.
         */
        private static Object value(Parcel parcel) {
            return parcel.readValue(LOADER);
        }

        /**
         * Sending side: holds the remote binder and turns each interface method into one
         * transaction.
         */
        private static class Proxy implements IViewRenderService {
            private final IBinder mRemote;

            /**
             * Made only by asInterface; nothing is sent until a method is called.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returning the remote binder lets it be passed on and wrapped again by asInterface
             * elsewhere.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and each argument as one Parcel value, and reads back the one result
             * value; readException rethrows what the remote side wrote.
             */
            private Object call(int code, Object... args) throws RemoteException {
                // Parcels come from the framework's pool and are returned in the finally block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, because enforceInterface on the receiving side reads
                    // it before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Varargs boxes each int and boolean; writeValue tags each value with its
                    // type, so readValue can rebuild it without knowing the signature.
                    for (Object arg : args) {
                        data.writeValue(arg);
                    }
                    // Flags 0 makes the call wait for the reply, so even void methods block until
                    // the render side has run them.
                    mRemote.transact(code, data, reply, 0);
                    // If the receiving side wrote an exception instead of the no-exception marker,
                    // it is rethrown here before the result is read.
                    reply.readException();
                    // Read with the same class loader used by the Stub; a void method's null comes
                    // back as null.
                    return reply.readValue(LOADER);
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dispatchTouchEvent(MotionEvent event) throws RemoteException {
                // The null result is dropped; the call still waited for the render side.
                call(TRANSACTION_dispatchTouchEvent, event);
            }

            @Override
            public void surfaceChanged(Surface surface, int width, int height) throws RemoteException {
                // The three values go in the order onTransact reads them: surface, width, height.
                call(TRANSACTION_surfaceChanged, surface, width, height);
            }

            @Override
            public void surfaceDestroyed() throws RemoteException {
                call(TRANSACTION_surfaceDestroyed);
            }

            @Override
            public CharSequence getTextBeforeCursor(int n, int flags) throws RemoteException {
                // A null CharSequence from the render side comes back as null through the cast.
                return (CharSequence) call(TRANSACTION_getTextBeforeCursor, n, flags);
            }

            @Override
            public CharSequence getTextAfterCursor(int n, int flags) throws RemoteException {
                return (CharSequence) call(TRANSACTION_getTextAfterCursor, n, flags);
            }

            @Override
            public CharSequence getSelectedText(int flags) throws RemoteException {
                return (CharSequence) call(TRANSACTION_getSelectedText, flags);
            }

            @Override
            public int getCursorCapsMode(int reqModes) throws RemoteException {
                // The int result comes back boxed as an Integer and is unboxed here.
                return (Integer) call(TRANSACTION_getCursorCapsMode, reqModes);
            }

            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) throws RemoteException {
                // The request goes as a Parcelable value and the ExtractedText comes back the same
                // way, or null.
                return (ExtractedText) call(TRANSACTION_getExtractedText, request, flags);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) throws RemoteException {
                // Boolean results are unboxed here, as in every boolean method below.
                return (Boolean) call(TRANSACTION_deleteSurroundingText, beforeLength, afterLength);
            }

            @Override
            public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) throws RemoteException {
                return (Boolean) call(TRANSACTION_deleteSurroundingTextInCodePoints, beforeLength, afterLength);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) throws RemoteException {
                return (Boolean) call(TRANSACTION_setComposingText, text, newCursorPosition);
            }

            @Override
            public boolean setComposingRegion(int start, int end) throws RemoteException {
                return (Boolean) call(TRANSACTION_setComposingRegion, start, end);
            }

            @Override
            public boolean finishComposingText() throws RemoteException {
                // No arguments: only the token and the code are sent.
                return (Boolean) call(TRANSACTION_finishComposingText);
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) throws RemoteException {
                return (Boolean) call(TRANSACTION_commitText, text, newCursorPosition);
            }

            @Override
            public boolean commitCompletion(CompletionInfo text) throws RemoteException {
                return (Boolean) call(TRANSACTION_commitCompletion, text);
            }

            @Override
            public boolean commitCorrection(CorrectionInfo correctionInfo) throws RemoteException {
                return (Boolean) call(TRANSACTION_commitCorrection, correctionInfo);
            }

            @Override
            public boolean setSelection(int start, int end) throws RemoteException {
                return (Boolean) call(TRANSACTION_setSelection, start, end);
            }

            @Override
            public boolean performEditorAction(int editorAction) throws RemoteException {
                return (Boolean) call(TRANSACTION_performEditorAction, editorAction);
            }

            @Override
            public boolean performContextMenuAction(int id) throws RemoteException {
                return (Boolean) call(TRANSACTION_performContextMenuAction, id);
            }

            @Override
            public boolean beginBatchEdit() throws RemoteException {
                return (Boolean) call(TRANSACTION_beginBatchEdit);
            }

            @Override
            public boolean endBatchEdit() throws RemoteException {
                return (Boolean) call(TRANSACTION_endBatchEdit);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) throws RemoteException {
                // The KeyEvent is sent as a Parcelable value.
                return (Boolean) call(TRANSACTION_sendKeyEvent, event);
            }

            @Override
            public boolean clearMetaKeyStates(int states) throws RemoteException {
                return (Boolean) call(TRANSACTION_clearMetaKeyStates, states);
            }

            @Override
            public boolean reportFullscreenMode(boolean enabled) throws RemoteException {
                return (Boolean) call(TRANSACTION_reportFullscreenMode, enabled);
            }

            @Override
            public boolean performPrivateCommand(String action, Bundle data) throws RemoteException {
                // The Bundle travels as one value after the action string, matching the two reads
                // in onTransact.
                return (Boolean) call(TRANSACTION_performPrivateCommand, action, data);
            }

            @Override
            public boolean requestCursorUpdates(int cursorUpdateMode) throws RemoteException {
                return (Boolean) call(TRANSACTION_requestCursorUpdates, cursorUpdateMode);
            }

            @Override
            public void closeConnection() throws RemoteException {
                // Void like surfaceDestroyed: the reply holds a null value that is ignored.
                call(TRANSACTION_closeConnection);
            }

            @Override
            public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) throws RemoteException {
                // Three values in order: content info, flags, options Bundle.
                return (Boolean) call(TRANSACTION_commitContent, inputContentInfo, flags, opts);
            }

            @Override
            public SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags) throws RemoteException {
                // Three ints in order: before length, after length, flags; the SurroundingText
                // result comes back as a Parcelable or null.
                return (SurroundingText) call(TRANSACTION_getSurroundingText, beforeLength, afterLength, flags);
            }

            @Override
            public boolean performSpellCheck() throws RemoteException {
                return (Boolean) call(TRANSACTION_performSpellCheck);
            }

            @Override
            public boolean setImeConsumesInput(boolean imeConsumesInput) throws RemoteException {
                // Code 31, the last one, is also the one onTransact reaches through its default
                // case.
                return (Boolean) call(TRANSACTION_setImeConsumesInput, imeConsumesInput);
            }
        }
    }

    /**
     * Declared to throw RemoteException, like every method below, because a Proxy call can fail
     * across processes.
     */
    void dispatchTouchEvent(MotionEvent event) throws RemoteException;

    /**
     * Width and height travel as separate boxed values after the Surface.
     */
    void surfaceChanged(Surface surface, int width, int height) throws RemoteException;

    void surfaceDestroyed() throws RemoteException;

    /**
     * From here to setImeConsumesInput the methods have InputConnection's names and parameters, so
     * each such call can be forwarded one to one.
     */
    CharSequence getTextBeforeCursor(int n, int flags) throws RemoteException;

    CharSequence getTextAfterCursor(int n, int flags) throws RemoteException;

    CharSequence getSelectedText(int flags) throws RemoteException;

    int getCursorCapsMode(int reqModes) throws RemoteException;

    ExtractedText getExtractedText(ExtractedTextRequest request, int flags) throws RemoteException;

    boolean deleteSurroundingText(int beforeLength, int afterLength) throws RemoteException;

    boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) throws RemoteException;

    boolean setComposingText(CharSequence text, int newCursorPosition) throws RemoteException;

    boolean setComposingRegion(int start, int end) throws RemoteException;

    boolean finishComposingText() throws RemoteException;

    boolean commitText(CharSequence text, int newCursorPosition) throws RemoteException;

    boolean commitCompletion(CompletionInfo text) throws RemoteException;

    boolean commitCorrection(CorrectionInfo correctionInfo) throws RemoteException;

    boolean setSelection(int start, int end) throws RemoteException;

    boolean performEditorAction(int editorAction) throws RemoteException;

    boolean performContextMenuAction(int id) throws RemoteException;

    boolean beginBatchEdit() throws RemoteException;

    boolean endBatchEdit() throws RemoteException;

    boolean sendKeyEvent(KeyEvent event) throws RemoteException;

    boolean clearMetaKeyStates(int states) throws RemoteException;

    boolean reportFullscreenMode(boolean enabled) throws RemoteException;

    boolean performPrivateCommand(String action, Bundle data) throws RemoteException;

    boolean requestCursorUpdates(int cursorUpdateMode) throws RemoteException;

    /**
     * Void, so through a Proxy it only tells the caller that the render side has run it.
     */
    void closeConnection() throws RemoteException;

    boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) throws RemoteException;

    SurroundingText getSurroundingText(int beforeLength, int afterLength, int flags) throws RemoteException;

    boolean performSpellCheck() throws RemoteException;

    /**
     * The last method; its code is both the upper bound of the range check and the default case in
     * onTransact.
     */
    boolean setImeConsumesInput(boolean imeConsumesInput) throws RemoteException;
}
