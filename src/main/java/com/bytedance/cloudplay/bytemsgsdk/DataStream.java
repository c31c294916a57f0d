/*
 * Writes byte packets into a shared MemoryFile that a reader, given the descriptor and
 * lockInterface, consumes one packet at a time. send copies data into a packet on a two-slot
 * blocking queue. A StreamSender thread takes each packet, writes a 4-byte length header and the
 * payload, sets readerReady and wakes isReady. The reader's unlock clears readerReady and wakes
 * the sender for the next packet. On close the sender drains the queue, writes an EOF header,
 * waits for the reader to acknowledge it, then closes the memory file.
 */
package com.bytedance.cloudplay.bytemsgsdk;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import com.bytedance.cloudplay.bytemsgsdk.protocol.LockInterface;
import com.bytedance.cloudplay.bytemsgsdk.util.IdGenerator;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataStream {

    /**
     * Size of the big-endian length header at offset 0; the payload starts right after it.
     */
    public static final int CONTROL_BYTE_LENGTH = 4;
    public static final int EOF = -1;
    final static boolean DEBUG = false;
    /**
     * At most two packets wait in the queue, so a third send blocks until the sender takes one;
     * the packet pool is capped at the same size.
     */
    private static final int QUEUE_CAPACITY = 2;
    /**
     * The sender thread waits on senderLock until unlock; isReady waits on readerLock until a
     * packet or EOF is written.
     */
    private Object senderLock = new Object();
    private Object readerLock = new Object();
    private ByteBuffer controlBuffer = ByteBuffer.allocate(CONTROL_BYTE_LENGTH);
    private BlockingQueue<StreamPacket> pending = new ArrayBlockingQueue<StreamPacket>(QUEUE_CAPACITY);
    /**
     * Queued by close() to wake a sender waiting on an empty queue; it is not written.
     */
    private static final StreamPacket CLOSE_MARK = new StreamPacket();

    private String streamId;

    private MemoryFile memory;

    private ParcelFileDescriptor descriptor;

    private StreamSender sender;
    /**
     * True while a written packet or EOF header awaits the reader. The sender sets it and unlock
     * clears it, handing the single memory region back and forth.
     */
    private AtomicBoolean readerReady = new AtomicBoolean();

    public LockInterface getLockInterface() {
        return lockInterface;
    }

    private LockInterface lockInterface = new LockInterface.LockInterfaceStub() {
        @Override
        public void isReady() {
            synchronized (readerLock) {
                if (!readerReady.get()) {
                    try {
                        readerLock.wait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void unlock() {
            synchronized (senderLock) {
                readerReady.set(false);
                senderLock.notify();
            }
        }
    };

    public DataStream(int capacity) {
        try {
            streamId = IdGenerator.generateId();
            // The file holds the header plus capacity bytes, so capacity 1024 gives 1028 bytes. If
            // construction throws, the exception is only printed and no sender thread starts.
            memory = new MemoryFile(streamId, capacity + CONTROL_BYTE_LENGTH);
            descriptor = IdGenerator.getParcelFileDesc(memory);

            sender = new StreamSender();
            // Starts at once and first blocks on the empty queue.
            sender.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getStreamId() {
        return streamId;
    }

    public ParcelFileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Copies the first offset + length bytes, so the caller may reuse its array. Blocks while the
     * queue is full and returns length, or -1 when interrupted there; the packet is then not sent.
     */
    public int send(byte[] data, int offset, int length) {
        StreamPacket packet = StreamPacket.obtain();
        // With offset 2 and length 3, the copy holds 5 bytes and the packet keeps offset 2, so the
        // sender writes bytes 2 to 4.
        packet.data = Arrays.copyOf(data, offset + length);
        packet.offset = offset;
        packet.length = length;
        try {
            pending.put(packet);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return -1;
        }
        return length;
    }

    /**
     * fromSender true closes the memory file immediately, before the sender thread finishes; false
     * leaves that to the sender thread once the reader acknowledges EOF. Either way the sender is
     * stopped.
     */
    public void close(boolean fromSender) {
        if (fromSender) {
            release();
        }

        if (sender != null) {
            sender.close();
        }
    }

    /**
     * Also wakes a reader blocked in isReady so it is not left waiting on memory that is gone.
     */
    private void release() {
        if (memory != null) {
            memory.close();
        }
        synchronized (readerLock) {
            readerLock.notify();
        }
    }

    private static class StreamPacket {

        private static LinkedList<StreamPacket> pool = new LinkedList<>();

        /**
         * Reuses a pooled packet when there is one; synchronized because callers of send and the
         * sender thread share the pool.
         */
        static synchronized StreamPacket obtain() {
            if (pool.size() > 0) {
                return pool.poll();
            } else {
                return new StreamPacket();
            }
        }

        private String name;
        private String type;

        static StreamPacket create(String name, String type) {
            StreamPacket packet = obtain();
            packet.name = name;
            packet.type = type;
            return packet;
        }

        /**
         * Clears the payload fields but keeps name and type; the pool holds at most QUEUE_CAPACITY
         * packets, and extra ones are dropped.
         */
        static synchronized void recycle(StreamPacket packet) {
            packet.data = null;
            packet.length = 0;
            packet.offset = 0;
            if (pool.size() < QUEUE_CAPACITY) {
                pool.offer(packet);
            }
        }

        private byte[] data;
        private int offset;
        private int length;
    }

    private class StreamSender extends Thread {

        private AtomicBoolean closed = new AtomicBoolean();

        public StreamSender() {
            super("StreamSender_" + streamId);
        }

        @Override
        public void run() {

            // Keeps looping after close() until the queue is empty, so packets queued before close
            // are still written.
            while (!closed.get() || pending.size() > 0) {
                try {
                    // Waits while the previous packet is unread; the notify from unlock lets it
                    // continue.
                    synchronized (senderLock) {
                        if (readerReady.get()) {
                            try {
                                senderLock.wait();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    StreamPacket packet = pending.take();
                    // CLOSE_MARK only wakes take(); skipping it returns to the loop test, which
                    // ends once closed is set and the queue is empty.
                    if (packet == CLOSE_MARK) {
                        continue;
                    }
                    // For a 3-byte packet the header holds 3 and file bytes 4 to 6 hold the
                    // payload.
                    writeControl(packet.length);
                    memory.writeBytes(packet.data, packet.offset, CONTROL_BYTE_LENGTH, packet.length);
                    // Recycled after the copy into shared memory, so the pooled packet keeps no
                    // payload.
                    StreamPacket.recycle(packet);

                    synchronized (readerLock) {
                        readerReady.set(true);
                        readerLock.notify();
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    // After an I/O error or interrupt, the loop still drains whatever is queued
                    // before ending.
                    close();
                }
            }

            // Waits for the reader's unlock() before the header is overwritten with EOF, unless the
            // last packet is already consumed or none was sent.
            synchronized (senderLock) {
                try {
                    while (readerReady.get()) {
                        senderLock.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // The EOF header (-1) tells the reader to close; payload bytes after it are left
                // as they were.
                writeControl(EOF);
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized (readerLock) {
                readerReady.set(true);
                readerLock.notify();
            }
            // Waits for the reader's unlock after it reads EOF, so the memory file is not closed
            // while the header may still be read.
            synchronized (senderLock) {
                try {
                    while (readerReady.get()) {
                        senderLock.wait();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            release();
        }

        // the first CONTROL_BYTE_LENGTH bytes hold the payload length, EOF marks the end of the stream
        private void writeControl(int value) throws IOException {
            ((Buffer) controlBuffer).clear();
            // clear() resets the position, so each putInt writes at index 0 of the reused 4-byte
            // buffer.
            controlBuffer.putInt(value);
            memory.writeBytes(controlBuffer.array(), 0, 0, CONTROL_BYTE_LENGTH);
        }

        public void close() {
            closed.set(true);
            // offer, not put, so close does not block its caller.
            pending.offer(CLOSE_MARK);
        }
    }
}
