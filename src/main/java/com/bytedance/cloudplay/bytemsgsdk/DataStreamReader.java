/*
 * Runs a thread that reads the packets a DataStream writes into shared memory and hands each to a
 * StreamListener. Each round blocks in lockInterface.isReady until the writer signals, reads the
 * 4-byte length header at position 0 and then the payload, and calls unlock so the writer may
 * reuse the region. An EOF header or an I/O or remote error closes the reader, which tells the
 * ThreadCloseListener and the StreamListener. listener is guarded by this object's monitor so
 * setDataStreamListener can run alongside delivery.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.bytedance.cloudplay.bytemsgsdk.api.SdkCodes;
import com.bytedance.cloudplay.bytemsgsdk.api.StreamListener;
import com.bytedance.cloudplay.bytemsgsdk.protocol.LockInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataStreamReader extends Thread {

    private final String streamId;

    /**
     * A header length above this or below zero is treated as corrupt.
     */
    private final int capacity;

    private final ParcelFileDescriptor descriptor;

    private final FileInputStream input;
    private AtomicBoolean closed = new AtomicBoolean();

    private byte[] header = new byte[DataStream.CONTROL_BYTE_LENGTH];

    private StreamListener listener;
    private DataStreamReader.ThreadCloseListener threadCloseListener;
    private LockInterface lockInterface;

    public DataStreamReader(String streamId, int capacity, ParcelFileDescriptor fd,LockInterface lockInterface) {
        super("DataStream_" + streamId);
        this.streamId = streamId;
        this.capacity = capacity;
        this.descriptor = fd;
        // Reads move the channel position, so run seeks back to 0 each round.
        this.input = new FileInputStream(fd.getFileDescriptor());
        this.lockInterface = lockInterface;
    }

    public void setDataStreamListener(StreamListener listener) {
        // Taking the monitor makes the swap wait for any onStream in progress.
        synchronized (this) {
            this.listener = listener;
        }
    }

    @Override
    public void run() {
        while (!closed.get()) {
            try {
                // Blocks over binder until the writing DataStream has written a header.
                lockInterface.isReady();
                input.getChannel().position(0);
                // With header value 3, the next read takes the 3 payload bytes at file offset 4.
                input.read(header, 0, header.length);
                int length = ByteBuffer.wrap(header).getInt();
                if (length != DataStream.EOF) {
                    if (length < 0 || length > capacity) {
                        throw new IOException("invalid stream data length:" + length);
                    }
                    byte[] data = new byte[length];
                    // A result of -1 drops the packet without a callback, but unlock still runs.
                    int result = input.read(data);

                    if (result != -1) {
                        synchronized (this) {
                            if (listener != null) {
                                listener.onStream(streamId, data);
                            }
                        }
                    }
                } else {
                    // EOF ends the loop after this round; the unlock below still runs, so the
                    // writer's final wait ends and it closes the memory file.
                    close();
                }
                lockInterface.unlock();
            } catch (IOException | RemoteException e) {
                e.printStackTrace();
                synchronized (this) {
                    if (listener != null) {
                        listener.onFailed(SdkCodes.ERROR_CODE_STREAM_INTERRUPTED, "remote exception close:" + e.getMessage());
                    }
                }
                close();
                // The sender waits for this before it writes again or releases the memory file.
                try {
                    lockInterface.unlock();
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    public void close() {
        // Only sets the flag, so a thread blocked in isReady stays blocked until the writer
        // signals. The listener gets onClose and is dropped, so no later packet reaches it.
        closed.set(true);
        if (threadCloseListener != null) {
            threadCloseListener.onThreadClose(streamId);
        }

        synchronized (this) {
            if (listener != null) {
                listener.onClose();
            }
            listener = null;
        }
    }

    void setThreadCloseListener(DataStreamReader.ThreadCloseListener listener) {
        this.threadCloseListener = listener;
    }

    interface ThreadCloseListener {
        void onThreadClose(String streamId);
    }
}
