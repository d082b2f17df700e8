/*
 * Owns one TCP socket to a chat server. connect tries the addresses in order and, on success,
 * starts a daemon thread that splits the stream into frames and hands each one to the Listener.
 * Writes from any thread are serialised by writeLock. Every ending path goes through shutdown:
 * close, a failed write, end of stream, a read error or an oversized frame. shutdown runs at most
 * once and is the only caller of onClosed. After a successful connect or a close, connect never
 * opens another socket.
 */
package cn.zenrevik.base.net;

import cn.zenrevik.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 到房间聊天服务器的 TCP 连接。
 * 帧格式：双向都是以 "\r\n" 结尾的文本帧（发送的命令见 ChatMessageParser.sendXxxCommand）；
 * 帧内可以含单独的 "\n"（多行通知），只有 "\r\n" 结束一帧。收到的每一帧去掉结尾的 "\r\n" 后交给 Listener，
 * 字节原样交出，字符集由使用方决定。
 * connect() 阻塞直到连上或所有地址都失败；连上后由后台线程读取，回调在该读线程上。
 */
public class ChatConnection {
    private static final String TAG = "ChatConnection";

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    /** 单帧上限，超过视为协议错误并断开 */
    public static final int MAX_FRAME_LENGTH = 1024 * 1024;

    public interface Listener {
        void onConnected(ChatConnection connection);

        /**
         * 收到一帧，不含结尾的 "\r\n"
         */
        void onReceived(ChatConnection connection, byte[] frame);

        /**
         * 连接断开。主动 close() 时 cause 为 null
         */
        void onClosed(ChatConnection connection, Exception cause);
    }

    /**
     * Copied at construction, so later changes to the caller's list do not affect connect.
     */
    private final List<SocketAddress> addresses;
    private volatile Listener listener;
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

    private final Object writeLock = new Object();
    private volatile Socket socket;
    private volatile OutputStream output;
    private volatile SocketAddress connectedAddress;
    /**
     * Once set to true it is never reset, which makes close and the connection state final.
     */
    private volatile boolean closed = false;
    private Thread readThread;

    /**
     * addresses 按顺序尝试，如 BaseResult.parseChatServer 的结果
     */
    public ChatConnection(List<SocketAddress> addresses) {
        // A null list gives no addresses, so connect returns false at once.
        this.addresses = addresses == null ? Collections.<SocketAddress>emptyList()
                : new ArrayList<SocketAddress>(addresses);
    }

    public ChatConnection(String host, int port) {
        this(Collections.<SocketAddress>singletonList(new InetSocketAddress(host, port)));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setConnectTimeout(int connectTimeout) {
        // Zero or a negative value restores the default.
        this.connectTimeout = connectTimeout > 0 ? connectTimeout : DEFAULT_CONNECT_TIMEOUT;
    }

    /**
     * 依次尝试各地址，连上一个即返回 true 并开始读取；一个连接只能 connect 一次
     */
    public synchronized boolean connect() {
        // A second call reports the current state instead of opening another socket, and after
        // close it returns false.
        if (socket != null || closed) {
            return isConnected();
        }
        for (SocketAddress address : addresses) {
            Socket s = new Socket();
            try {
                s.setTcpNoDelay(true);
                s.setKeepAlive(true);
                s.connect(address, connectTimeout);
                // The fields are set only after connect succeeds, so a failed attempt leaves
                // socket null and the loop moves on to the next address.
                socket = s;
                output = s.getOutputStream();
                connectedAddress = address;
                Logger.d(TAG, "connected to " + address);
                break;
            } catch (IOException e) {
                Logger.e(TAG, "connect " + address + " failed: " + e.getMessage());
                try {
                    s.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
        if (socket == null) {
            return false;
        }
        // onConnected runs on the caller's thread before the read thread starts, so no frame can
        // arrive before it.
        Listener l = listener;
        if (l != null) {
            l.onConnected(this);
        }
        // The read thread is given this exact socket rather than reading the field later.
        final Socket current = socket;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(current);
            }
        }, TAG);
        // As a daemon thread, an open connection does not keep the process's JVM from exiting.
        readThread.setDaemon(true);
        readThread.start();
        return true;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && !closed && s.isConnected() && !s.isClosed();
    }

    public SocketAddress getRemoteAddress() {
        return connectedAddress;
    }

    /**
     * 写出 data（调用方已带好 "\r\n"）。未连接或写失败返回 false，写失败同时断开连接
     */
    public boolean write(byte[] data) {
        // isConnected is checked outside the lock; the null check on output inside the lock covers
        // a shutdown that happens in between.
        if (data == null || !isConnected()) {
            return false;
        }
        try {
            synchronized (writeLock) {
                OutputStream out = output;
                if (out == null) {
                    return false;
                }
                out.write(data);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "write failed: " + e.getMessage());
            // A failed write closes the whole connection and passes the IOException to onClosed.
            shutdown(e);
            return false;
        }
    }

    /**
     * 主动断开，回调 onClosed(connection, null)
     */
    public void close() {
        shutdown(null);
    }

    private void readLoop(Socket s) {
        Exception cause = null;
        try {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A '\r' is held until the next byte, possibly from the next read, to see whether it
            // pairs with '\n'. For example, "a\r" followed by "\nb" delivers "a", while "a\rb"
            // keeps "a\rb" in the frame.
            boolean pendingCr = false;
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    byte b = buffer[i];
                    if (pendingCr) {
                        pendingCr = false;
                        if (b == '\n') {
                            // toByteArray returns a copy, so the reset does not change the
                            // delivered frame.
                            deliver(frame.toByteArray());
                            frame.reset();
                            continue;
                        }
                        frame.write('\r');
                    }
                    if (b == '\r') {
                        pendingCr = true;
                    } else {
                        frame.write(b);
                    }
                    // This is checked after every byte, so a frame over 1 MiB ends the connection
                    // before its terminator arrives.
                    if (frame.size() > MAX_FRAME_LENGTH) {
                        throw new IOException("frame too long");
                    }
                }
            }
        } catch (IOException e) {
            cause = e;
        }
        // Skipped when close already ran, so a deliberate close reports a null cause; a plain end
        // of stream is reported as a new IOException.
        if (!closed) {
            shutdown(cause == null ? new IOException("connection closed by server") : cause);
        }
    }

    private void deliver(byte[] frame) {
        Listener l = listener;
        // Frames that arrive after close are dropped, and a RuntimeException from the listener is
        // logged so the read loop keeps going.
        if (l != null && !closed) {
            try {
                l.onReceived(this, frame);
            } catch (RuntimeException e) {
                Logger.e(TAG, "listener failed: " + e);
            }
        }
    }

    private void shutdown(Exception cause) {
        Socket s;
        // The check and set happen under the object lock, so only one caller of shutdown goes on
        // to close the socket and notify.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            s = socket;
        }
        if (s != null) {
            try {
                // Closing the socket makes the blocked read in readLoop throw; readLoop then sees
                // closed and does not call shutdown again.
                s.close();
            } catch (IOException ignored) {
                // ignore
            }
        }
        output = null;
        Listener l = listener;
        if (l != null) {
            l.onClosed(this, cause);
        }
    }
}
