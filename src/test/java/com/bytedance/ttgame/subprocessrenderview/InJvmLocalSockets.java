/*
 * Replaces LocalServerSocket and LocalSocket with in-process fakes, so a server and a client that
 * use the same name meet through a shared map of queues. A server registers an empty queue under
 * its name, and accept blocks on that queue. connect builds two Pipes, makes a peer LocalSocket
 * whose shadow holds the same pipes crossed over, and queues the peer for accept to take. Each
 * Pipe carries written chunks to a blocking reader. Closing either socket puts an end marker on
 * both pipes, so both readers then see end of file.
 */
package com.bytedance.ttgame.subprocessrenderview;

import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test shadows: Robolectric can't create a local (Unix) socket ("socket not created"), so
 * LocalServerSocket and LocalSocket run here over in-JVM byte pipes, keyed by the socket's name. The
 * peer is this process, as it is for the host and the render side under Robolectric.
 */
public final class InJvmLocalSockets {
    /**
     * Queued peers for each server name. A name is present from a server's construction until its
     * close, so a second server with that name fails and a connect to an unregistered name is
     * refused.
     */
    private static final Map<String, BlockingQueue<LocalSocket>> SERVERS = new ConcurrentHashMap<>();

    private InJvmLocalSockets() { }

    @Implements(LocalServerSocket.class)
    public static class ShadowServer {
        private String name;

        @Implementation
        protected void __constructor__(String name) throws IOException {
            this.name = name;
            // putIfAbsent registers atomically. If two servers are built for one name, the second
            // finds the existing queue and throws, as a real bound address would.
            if (SERVERS.putIfAbsent(name, new LinkedBlockingQueue<>()) != null) {
                throw new IOException("Address already in use");
            }
        }

        @Implementation
        protected LocalSocket accept() throws IOException {
            try {
                // Blocks until a connect queues a peer. An interrupt while waiting surfaces as an
                // IOException, the way a socket failure would.
                return SERVERS.get(name).take();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        @Implementation
        protected void close() {
            // Freeing the name lets a later server claim it. Any peers still queued are dropped
            // along with the queue.
            SERVERS.remove(name);
        }
    }

    @Implements(LocalSocket.class)
    public static class ShadowSocket {
        /**
         * Both pipes stay null until connect. On the accepted side, the connecting side sets them.
         */
        private Pipe in;
        private Pipe out;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void connect(LocalSocketAddress address) throws IOException {
            BlockingQueue<LocalSocket> server = SERVERS.get(address.getName());
            if (server == null) {
                throw new IOException("Connection refused");
            }
            in = new Pipe();
            out = new Pipe();
            // The peer's shadow gets this side's out as its in, and this side's in as its out, so
            // each end reads exactly what the other writes.
            LocalSocket peer = new LocalSocket();
            ShadowSocket peerShadow = Shadow.extract(peer);
            peerShadow.in = out;
            peerShadow.out = in;
            server.add(peer);
        }

        @Implementation
        protected InputStream getInputStream() {
            return in.input;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return out.output;
        }

        @Implementation
        protected Credentials getPeerCredentials() {
            // The peer is always this same process, so the credentials are this process's pid and
            // uid, including any pid a test has set through ShadowProcess.
            return new Credentials(Process.myPid(), Process.myUid(), Process.myUid());
        }

        /** Ends the peer's stream (end of file) and this side's. */
        @Implementation
        protected void close() {
            // An unconnected socket has no pipes, so closing it does nothing. Once connected, both
            // directions get an end marker.
            if (out != null) {
                out.close();
                in.close();
            }
        }
    }

    /** One direction of a connection: what the output writes, the input reads, blocking. */
    private static final class Pipe {
        /**
         * Recognised by identity, not content, so any other empty array passes through as an
         * ordinary chunk.
         */
        private static final byte[] EOF = new byte[0];
        private final BlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
        /**
         * The chunk being read, and the offset of the next unread byte within it.
         */
        private byte[] current;
        private int position;

        final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) {
                // Each single-byte write becomes its own one-byte chunk.
                chunks.add(new byte[] {(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // Copies the slice, so the caller may reuse its buffer as soon as write returns.
                byte[] chunk = new byte[len];
                System.arraycopy(b, off, chunk, 0, len);
                chunks.add(chunk);
            }
        };

        final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masks the byte to the range 0 to 255, so a data byte of 0xff is returned as 255
                // and is not mistaken for -1, end of stream.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Once the marker has been reached, every later read returns -1 without blocking.
                if (current == EOF) {
                    return -1;
                }
                // A new chunk is taken only when the current one is used up. take blocks until the
                // other side writes or closes.
                if (current == null || position == current.length) {
                    try {
                        current = chunks.take();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    position = 0;
                    if (current == EOF) {
                        chunks.add(EOF);
                        return -1;
                    }
                }
                // Returns at most what is left of the current chunk, so a read can return fewer
                // bytes than asked. For example, a 5-byte chunk read with len 3 gives 3 bytes,
                // then 2 on the next read.
                int n = Math.min(len, current.length - position);
                System.arraycopy(current, position, b, off, n);
                position += n;
                return n;
            }
        };

        void close() {
            // The queue is first in, first out, so the reader gets every chunk written before the
            // close, then end of file.
            chunks.add(EOF);
        }
    }
}
