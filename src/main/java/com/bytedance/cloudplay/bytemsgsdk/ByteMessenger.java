/*
 * Bridges this process and a peer over binder. Outgoing text, logs and new shared-memory streams
 * go through the remote ByteMsgInterface set by setMessageSender. The local receiver stub, exposed
 * by getReceiverBinder, turns the peer's calls into DataHandleListener callbacks and
 * DataStreamReader threads. Streams created here are kept in streams by id and written through
 * DataStream. Streams announced by the peer get a reader, kept in readers until its thread reports
 * closing through onThreadClose. setMessageSender must come before createDataStream or
 * sendMessageTo for the peer to be told; binder death or destroy releases every stream and reader.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.bytedance.cloudplay.bytemsgsdk.api.EventLogger;
import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;
import com.bytedance.cloudplay.bytemsgsdk.protocol.ByteMsgInterface;
import com.bytedance.cloudplay.bytemsgsdk.protocol.LockInterface;
import com.bytedance.cloudplay.bytemsgsdk.util.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class ByteMessenger implements DataStreamReader.ThreadCloseListener {
    /**
     * Streams this side created and writes to, keyed by stream id; releaseDataStream removes them.
     */
    private ConcurrentHashMap<String, DataStream> streams = new ConcurrentHashMap<>();

    /**
     * Readers for streams the peer announced, keyed by id; a reader removes itself through
     * onThreadClose when it closes.
     */
    private ConcurrentHashMap<String, DataStreamReader> readers = new ConcurrentHashMap<>();
    private DataHandleListener dataHandleListener;
    private ByteMsgInterface remoteMessenger;

    private EventLogger logListener;

    public void setMessageSender(IBinder binder) {
        // When this binder dies, releaseAll runs but remoteMessenger stays set; only destroy
        // clears it.
        remoteMessenger = ByteMsgInterface.ByteMsgInterfaceStub.asInterface(binder);
        // 监听 binder 的死亡事件，进行资源清理
        new BinderDeathWatcher(binder, new BinderDeathWatcher.DeathCallback() {
            @Override
            public void onBinderDied() {
                Logger.e("msg binder died.");
                releaseOnBinderDeath();
            }
        });
    }

    public IBinder getReceiverBinder() {
        return receiver.asBinder();
    }

    public void setOnDataHandleListener(DataHandleListener outsiderListener) {
        dataHandleListener = outsiderListener;
    }

    private void dispatchMessage(final String from, final String to, final String message) {
        // The listener is read once into a local, so a concurrent setOnDataHandleListener or
        // destroy cannot null it between the check and the call.
        final DataHandleListener outsiderListener = dataHandleListener;
        if (outsiderListener != null) {
            outsiderListener.onMessage(from, to, message);
        }
    }

    /**
     * Releases streams and readers before dropping the listener and messenger; afterwards
     * createDataStream no longer tells the peer.
     */
    public void destroy() {
        releaseAll();
        dataHandleListener = null;
        remoteMessenger = null;
    }

    private void releaseAll() {
        // Each locally created stream is closed as the sender side, which closes its memory file
        // at once in DataStream.close.
        for (String keyStream : streams.keySet()) {
            releaseDataStream(keyStream, true);
        }

        // Closing a reader calls onThreadClose, which removes it from readers while this loop
        // runs; ConcurrentHashMap iteration tolerates that, and clear() drops whatever is left.
        for (DataStreamReader reader : readers.values()) {
            reader.close();
        }
        readers.clear();
    }


    /**
     * The stream is registered locally before the peer is told, so sendStreamData works on the
     * returned id even when remoteMessenger is null or the remote call fails, though then the peer
     * never gets a reader.
     */
    public String createDataStream(int capacity) {
        DataStream stream = new DataStream(capacity);
        final String streamId = stream.getStreamId();
        final ParcelFileDescriptor fileDescriptor = stream.getDescriptor();
        LockInterface lockInterface = stream.getLockInterface();
        streams.put(streamId, stream);
        Logger.w("createDataStream:streamId=" + streamId + ", capacity=" + capacity);
        if (remoteMessenger != null) {
            try {
                remoteMessenger.onDataStreamAdd(streamId, capacity, fileDescriptor, lockInterface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return streamId;
    }

    /**
     * Returns what DataStream.send returns (length, or -1 if interrupted), or -1 for an unknown or
     * already released id.
     */
    public int sendStreamData(String streamId, byte[] data, int offset, int length) {
        DataStream stream = streams.get(streamId);
        if (stream != null) {
            return stream.send(data, offset, length);
        }
        return -1;
    }


    /**
     * Removing before closing makes a second release of the same id do nothing. fromSender true
     * closes the memory file at once; false only stops the sender thread, which closes it after
     * its EOF handshake.
     */
    public void releaseDataStream(String streamId, boolean fromSender) {
        DataStream stream = streams.remove(streamId);
        if (stream != null) {
            stream.close(fromSender);
        }
    }

    /**
     * Has no effect if the peer has not yet announced streamId or its reader has already closed;
     * the listener is not kept for later.
     */
    public void subscribeStream(String streamId, StreamListener listener) {
        DataStreamReader reader = readers.get(streamId);
        if (reader != null) {
            reader.setDataStreamListener(listener);
        }
    }

    /**
     * Runs on a binder thread from the receiver stub. The reader is registered and onStreamAdd is
     * called before the thread starts, so a subscribeStream made inside onStreamAdd sees every
     * packet.
     */
    private void addDataStream(final String streamId, int capacity, ParcelFileDescriptor fd, LockInterface lockInterface) {
        Logger.w("onDataStreamAdd, streamId:" + streamId + ", capacity:" + capacity);
        DataStreamReader reader = new DataStreamReader(streamId, capacity, fd,lockInterface);
        reader.setThreadCloseListener(this);
        readers.put(streamId, reader);

        DataHandleListener outsiderListener = dataHandleListener;
        if (outsiderListener != null) {
            outsiderListener.onStreamAdd(streamId);
        }
        reader.start();
    }


    /**
     * Returns 0 once the remote call succeeds, else -1. A RemoteException, a null messenger or
     * from equal to to is reported through onFailed with ERROR_CODE_SEND_FAILED rather than
     * thrown.
     */
    public int sendMessageTo(SdkCodes.Endpoint from, SdkCodes.Endpoint to, String message) {
        if (null != remoteMessenger && from != to) {
            try {
                remoteMessenger.onMessage(from.desc, to.desc, message);
                return 0;
            } catch (RemoteException e) {
                e.printStackTrace();
                final DataHandleListener outsiderListener = dataHandleListener;
                if (outsiderListener != null) {
                    outsiderListener.onFailed(SdkCodes.ERROR_CODE_SEND_FAILED, e.getMessage());
                }
            }
        } else {
            if (dataHandleListener != null) {
                // The null messenger is checked first, so with no messenger the reason is
                // "messenger null" even when from equals to.
                String reason = remoteMessenger == null ? "messenger null" : "can't send message to self.";
                dataHandleListener.onFailed(SdkCodes.ERROR_CODE_SEND_FAILED, reason);
            }
        }
        return -1;
    }

    @Override
    public void onThreadClose(String streamId) {
        readers.remove(streamId);
    }

    /**
     * Does nothing while no messenger is set; a failed remote call is reported through onFailed.
     */
    public void log(String key, String data) {
        try {
            if (remoteMessenger != null) {
                remoteMessenger.sendLog(key, data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            final DataHandleListener outsiderListener = dataHandleListener;
            if (outsiderListener != null) {
                outsiderListener.onFailed(SdkCodes.ERROR_CODE_SEND_FAILED, "messenger null");
            }
        }
    }

    /**
     * onStreamAdd and onMessage arrive on the binder thread that delivered the peer's call;
     * onFailed arrives on the thread that made the failing send or log call.
     */
    public interface DataHandleListener {

        void onStreamAdd(String streamId);

        void onMessage(String from, String to, String message);

        void onFailed(int errorCode, String msg);
    }

    private void releaseOnBinderDeath() {
        releaseAll();
    }

    public void setLogListener(EventLogger logListener) {
        this.logListener = logListener;
    }

    /**
     * Each method runs on a binder thread of this process when the peer calls it; sendLog events
     * go to the EventLogger, not to DataHandleListener.
     */
    private ByteMsgInterface receiver = new ByteMsgInterface.ByteMsgInterfaceStub() {
        @Override
        public void onMessage(String from, String to, String message) {
            dispatchMessage(from, to, message);
        }

        @Override
        public void onDataStreamAdd(String streamId, int capacity, ParcelFileDescriptor fd, LockInterface lockInterface) {
            addDataStream(streamId, capacity, fd, lockInterface);
        }

        @Override
        public void sendLog(String key, String data) {
            if (logListener != null) {
                logListener.logEvent(key, data);
            }
        }
    };
}
