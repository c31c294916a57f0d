package com.bytedance.ttgame.subprocessrenderview.internal

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import java.io.IOException
import java.util.Scanner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Exchanges newline-terminated text messages over a local socket named
 * "<package>.ViewRenderSocket<serverId>" in the abstract namespace.
 */
class ViewRenderSocketHelper {

    abstract class SocketBase {
        @Volatile
        protected var socket: LocalSocket? = null
        private val pendingMessages = CopyOnWriteArrayList<String>()

        /**
         * A msg containing a newline arrives as several messages. While no peer is connected, msg
         * is dropped unless queueIfDisconnected is set.
         */
        @Synchronized
        fun send(msg: String, queueIfDisconnected: Boolean) {
            socket?.let { socket ->
                try {
                    socket.outputStream.write((msg + "\n").toByteArray())
                } catch (e: IOException) {
                    Log.e(SOCKET_TAG, "Socket write failed: $msg", e)
                }
            } ?: run {
                Log.e(SOCKET_TAG, "Socket not connect: $msg")
                if (queueIfDisconnected) {
                    pendingMessages.add(msg)
                }
            }
        }

        /**
         * Re-sends with queueing off and then clears, so messages that fail here are not kept.
         * Synchronized with send, so a message queued while this runs is not cleared unsent.
         */
        @Synchronized
        protected fun flushPendingMessages() {
            pendingMessages.forEach { msg ->
                send(msg, false)
            }
            pendingMessages.clear()
        }
    }

    class ViewRenderSocketServer(
        private val context: Context,
        private val serverId: Int,
        private val onMsgReceive: (String) -> Unit
    ) : SocketBase() {
        @Volatile
        private var stopped = false
        private var serverSocket: LocalServerSocket? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Serves one peer at a time. When a peer sends the stop line, the thread goes back to
         * accept until stopped is set.
         */
        private val acceptThread = Thread {
            while (!stopped) {
                serverSocket?.accept()?.let {
                    // Only peers running under this app's uid are kept; failing to read
                    // credentials counts as a rejection.
                    if (!isFromOwnApp(it)) {
                        Log.e(SOCKET_TAG, "Rejected socket connection from another uid")
                        it.close()
                        return@let
                    }
                    socket = it
                    flushPendingMessages()
                    val scanner = Scanner(it.inputStream)
                    // Ends on the stop line, on stopped, or at end of stream (the peer went away
                    // without the stop line); then the thread goes back to accept.
                    while (!stopped) {
                        if (!scanner.hasNextLine()) {
                            break
                        }
                        val msg = scanner.nextLine()
                        if (msg == STOP_MESSAGE) {
                            break
                        }
                        // Callbacks run on the main thread in arrival order.
                        mainHandler.post { onMsgReceive(msg) }
                    }
                    it.close()
                    socket = null
                }
            }
            serverSocket?.close()
            serverSocket = null
        }

        private fun isFromOwnApp(peer: LocalSocket): Boolean {
            return try {
                peer.peerCredentials.uid == Process.myUid()
            } catch (e: IOException) {
                false
            }
        }

        fun startServer() {
            serverSocket = LocalServerSocket("${context.packageName}.ViewRenderSocket$serverId")
            acceptThread.start()
        }

        fun stopServer() {
            if (socket != null) {
                // Sends the stop line first so the peer's read loop ends; the flag only stops
                // local loops at their next check.
                send(STOP_MESSAGE, false)
            }
            stopped = true
            if (socket == null) {
                // close does not wake a thread blocked in accept, so a connection made and dropped
                // here does; the thread then sees stopped and closes the server socket.
                try {
                    LocalSocket().apply { connect(LocalSocketAddress("${context.packageName}.ViewRenderSocket$serverId")) }.close()
                } catch (e: IOException) {
                    // The thread has already closed the server socket.
                }
            }
        }

    }

    class ViewRenderSocketClient(
        private val context: Context,
        private val serverId: Int,
        private val onMsgReceive: (String) -> Unit
    ) : SocketBase() {
        @Volatile
        private var stopped = false
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * The read loop starts only after a successful connect, so socket is set when it runs.
         */
        private val readThread = Thread {
            socket?.let {
                val scanner = Scanner(it.inputStream)
                while (!stopped) {
                    // End of stream: the server went away without the stop line.
                    if (!scanner.hasNextLine()) {
                        break
                    }
                    val msg = scanner.nextLine()
                    if (msg == STOP_MESSAGE) {
                        break
                    }
                    mainHandler.post { onMsgReceive(msg) }
                }
                socket?.close()
                socket = null
            }
        }

        fun connect() {
            try {
                socket = LocalSocket().apply {
                    try {
                        connect(
                            LocalSocketAddress(
                                "${context.packageName}.ViewRenderSocket$serverId",
                                LocalSocketAddress.Namespace.ABSTRACT
                            )
                        )
                        // As on the server side, only a server running under this app's uid is
                        // talked to; failing to read credentials counts as a rejection.
                        if (peerCredentials.uid != Process.myUid()) {
                            throw IOException("Rejected socket server of another uid")
                        }
                    } catch (e: IOException) {
                        close()
                        throw e
                    }
                }
                // Queued messages go out before the read loop starts.
                flushPendingMessages()
                readThread.start()
            } catch (e: IOException) {
                Log.e(SOCKET_TAG, "connect to socket server failed", e)
            }
        }

        fun disconnect() {
            if (socket != null) {
                send(STOP_MESSAGE, false)
            }
            stopped = true
        }

        val isConnected: Boolean
            get() = socket != null

    }

    companion object {
        private const val SOCKET_TAG = "ViewRenderSocket"
        /**
         * A payload equal to this line ends the reading loop instead of being delivered.
         */
        private const val STOP_MESSAGE = "SOCKET_STOP"
    }
}
