/*
 * Keeps one shared TCP connection to a configured host and port. It sends a pending payload, reads
 * replies on a background thread, and can send periodic heartbeats. Worker threads post Message
 * codes to one Handler, which reacts on its Looper thread and calls the registered TcbCallback.
 * The path is: send stores the payload, isServerOpen checks the socket, then SOCKET_OK writes on
 * the existing socket, or SOCKET_CLOSED runs connectServerInner. A successful connect posts
 * RE_CONN_SUCCESS, which starts the reader, the writer and the heartbeat loop. Threads share
 * socket, data, isDestroy and the timestamps.
 */
package com.selbenix.sdk.w20.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selbenix.sdk.w20.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Tcp连接
 */
public class TcpClient {
    private Socket socket;
    private TcbCallback callback;

    private String mServerIp;
    /**
     * Integer.getInteger reads the system property w20.port and falls back to 8899 when it is
     * absent or not an integer.
     */
    private int mServerPort = Integer.getInteger("w20.port", 8899);
    /**
     * Pending payload for the next write; request clears it after a successful write so a later
     * SOCKET_OK does not resend it.
     */
    private byte[] data;
    /**
     * Updated only when a reply equals mRecBreathData; the heartbeat loop compares it with the
     * time of its last heartbeat.
     */
    private long recBreathTime;
    private int mConnTimeout = 10000;//连接超时
    private int requeTimeout = 10000;//接收超时
    private long mBreathTime = 60000;//心跳时间
    private int currentRetryCount = 0;//当前重连次数
    /**
     * Total connect attempts before giving up. With 1, the first failure makes currentRetryCount 1
     * >= 1 and reports RE_CONN_FAIL at once. With 3, it tries up to three times, 1 s apart.
     */
    private int retryCount = 1;//默认连接失败重试的次数
    private boolean isDestroy = false;
    /**
     * Both values come from SystemClock.elapsedRealtime; the timeout handler reports a failure
     * only when recTime < sendTime.
     */
    private long sendTime, recTime;
    private byte[] mSendBreathData;
    private String mRecBreathData;
    private Thread mBreathThread;

    private static final int SOCKET_OK = 10003;
    private static final int SOCKET_CLOSED = 10004;
    private static final int RE_CONN_SUCCESS = 10005;
    private static final int RE_CONN_FAIL = 10006;
    private static final int ON_RECEIVE_DATA = 10007;
    private static final int ON_REQUEST_FAIL = 10008;
    private static final int ON_RECEIVE_DATA_TIMEOUT = 10009;

    private TcpClient() {
    }

    private static TcpClient client;

    /**
     * Created lazily on first call, so the Handler field is built on that caller's thread and
     * binds to its Looper.
     */
    public static TcpClient getInstance() {
        if (client == null) {
            synchronized (TcpClient.class) {
                if (client == null) {
                    client = new TcpClient();
                }
            }
        }
        return client;
    }


    /**
     * Only the host changes; the port keeps its current value.
     */
    public TcpClient setServer(String ip) {
        this.mServerIp = ip;
        return this;
    }

    public TcpClient setServer(String ip, int port) {
        this.mServerIp = ip;
        this.mServerPort = port;
        return this;
    }

    public synchronized void send(String data) {
        send(data.getBytes());
    }

    public synchronized void send(byte[] data) {
        if (data == null) {
            return;
        }
        // Bytes that decode to an empty string count as nothing to send.
        if (TextUtils.isEmpty(new String(data))) {
            return;
        }
        this.data = data;
        // Gives each send a fresh retry budget and clears isDestroy left by close, so the handler
        // accepts messages again.
        resetState();
        isServerOpen();
    }

    private void resetState() {
        currentRetryCount = 0;
        isDestroy = false;
    }

    public TcpClient setConnTimeout(int connTimeout) {
        if (connTimeout > 0) {
            this.mConnTimeout = connTimeout;
        }
        return this;
    }

    public TcpClient setRecBreathData(String data) {
        this.mRecBreathData = data;
        return this;
    }

    public TcpClient setRequeTimeout(int requeTimeout) {
        if (requeTimeout > 0) {
            this.requeTimeout = requeTimeout;
        }
        return this;
    }

    public TcpClient setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * The interval is in milliseconds and is passed directly to Thread.sleep between heartbeats.
     */
    public TcpClient setSendBreathData(byte[] data, int interval) {
        this.mSendBreathData = data;
        this.mBreathTime = interval;
        return this;
    }

    public TcpClient setTcbCallback(TcpClient.TcbCallback callback) {
        this.callback = callback;
        return this;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // After close, any message that is still delivered is dropped.
            if (isDestroy) {
                return;
            }
            switch (msg.what) {
                case SOCKET_OK:
                    Socket socket = (Socket) msg.obj;
                    // The socket is already connected, so only the write runs here; no new reader
                    // or heartbeat thread starts.
                    request(socket);
                    break;
                case RE_CONN_SUCCESS:
                    Socket socket2 = (Socket) msg.obj;
                    receive(socket2);
                    request(socket2);
                    sendBreadth(socket2);
                    break;
                case RE_CONN_FAIL:
                    removeMessages(ON_RECEIVE_DATA_TIMEOUT);
                    Throwable th = (Throwable) msg.obj;
                    if (callback != null) {
                        callback.onClose(th);
                    }
                    break;
                case ON_RECEIVE_DATA:
                    String response = (String) msg.obj;
                    // Only a reply exactly equal to the heartbeat text counts. It refreshes
                    // recBreathTime and goes no further, so the callback never sees it and the
                    // request timeout stays armed.
                    if (mRecBreathData != null && mRecBreathData.equals(response)) {
                        recBreathTime = SystemClock.elapsedRealtime();
                        return;
                    }
                    removeMessages(ON_RECEIVE_DATA_TIMEOUT);
                    recTime = SystemClock.elapsedRealtime();
                    if (callback != null) {
                        callback.onReceive(response);
                    }
                    break;
                case ON_REQUEST_FAIL:
                    LogUtils.i("发送数据异常");
                    removeMessages(ON_RECEIVE_DATA_TIMEOUT);
                    Throwable e = (Throwable) msg.obj;
                    if (callback != null) {
                        callback.onFail(e);
                    }
                    break;
                case SOCKET_CLOSED:
                    connectServerInner();
                    break;
                case ON_RECEIVE_DATA_TIMEOUT:
                    LogUtils.i("发送数据超时");
                    if (callback != null) {
                        // This suppresses the timeout if real data arrived after the send. With
                        // sendTime 5000 and recTime 4000, onFail fires; with recTime 5200, nothing
                        // happens.
                        if (recTime < sendTime)
                            callback.onFail(new SocketTimeoutException());
                    }
                    break;
            }
        }
    };

    private void isServerOpen() {
        new Thread(new Runnable() {
            public void run() {
                // The socket state is read off the handler thread and the decision is posted back.
                if (socket == null || socket.isClosed()) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = SOCKET_CLOSED;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = SOCKET_OK;
                    msg.obj = socket;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    private void connectServerInner() {
        LogUtils.i("创建TCP连接");
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket newSocket = new Socket();
                    // Reads in receive throw SocketTimeoutException after requeTimeout ms of
                    // silence.
                    newSocket.setSoTimeout(requeTimeout);
                    newSocket.connect(new InetSocketAddress(mServerIp, mServerPort), mConnTimeout);
                    socket = newSocket;
                    Message msg = mHandler.obtainMessage();
                    msg.what = RE_CONN_SUCCESS;
                    msg.obj = newSocket;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    socket = null;
                    currentRetryCount++;
                    // Below the limit, it retries by posting SOCKET_CLOSED after 1 s; at the
                    // limit, it reports onClose through RE_CONN_FAIL.
                    if (currentRetryCount >= retryCount) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = RE_CONN_FAIL;
                        msg.obj = e;
                        mHandler.sendMessage(msg);
                    } else {
                        LogUtils.i("重连" + currentRetryCount + "次");
                        Message msg = mHandler.obtainMessage();
                        msg.what = SOCKET_CLOSED;
                        mHandler.sendMessageDelayed(msg, 1000);
                    }
                }

            }
        }).start();
    }

    private void sendBreadth(final Socket connectedSocket) {
        // The snapshot only decides whether to start and what to log; each write uses the field's
        // current value.
        final byte[] data = mSendBreathData;
        if (mBreathThread != null) {
            // Wakes an earlier heartbeat thread from its sleep so that it exits through the
            // InterruptedException branch.
            mBreathThread.interrupt();
        }
        if (data == null) {
            return;
        }
        final String des = new String(data);
        mBreathThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isDestroy) {
                        break;
                    }
                    if (connectedSocket == null || connectedSocket.isClosed()) {
                        break;
                    }
                    try {
                        LogUtils.i("发送心跳包:" + des);
                        OutputStream outputStream = connectedSocket.getOutputStream();
                        outputStream.write(mSendBreathData);
                        outputStream.flush();
                        long breathTime = SystemClock.elapsedRealtime();
                        // If no heartbeat reply arrived during the sleep, recBreathTime stays
                        // older than breathTime. Example: a heartbeat at 100000 and a reply at
                        // 100300 pass, but no reply triggers a reconnect.
                        Thread.sleep(mBreathTime);
                        LogUtils.i("线程名称：" + Thread.currentThread().getName() + " 心跳时间：" + breathTime + " 服务器返回时间：" + recTime);
                        //服务器未回复心跳数据
                        if (!isDestroy) {
                            if (recBreathTime < breathTime) {
                                LogUtils.i("心跳：TCP断开连接");
                                close();
                                // close set isDestroy and cleared the handler queue. Resetting
                                // isDestroy lets the following SOCKET_CLOSED be handled instead of
                                // dropped.
                                isDestroy = false;
                                Message msg = mHandler.obtainMessage();
                                msg.what = SOCKET_CLOSED;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (connectedSocket == null || connectedSocket.isClosed()) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        mBreathThread.start();
    }

    private void receive(final Socket connectedSocket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isDestroy) {
                        break;
                    }
                    if (connectedSocket == null || !connectedSocket.isConnected()) {
                        break;
                    }
                    if (connectedSocket.isClosed()) {
                        break;
                    }
                    try {
                        InputStream inputStream = connectedSocket.getInputStream();
                        // Each read becomes one ON_RECEIVE_DATA, so a reply longer than 1024 bytes
                        // or split by TCP reaches onReceive in several pieces.
                        byte[] buffer = new byte[1024];
                        int len;
                        if ((len = inputStream.read(buffer)) == -1) {
                            //断开TCP连接
                            connectedSocket.close();
                            break;
                        }
                        byte[] bytes = new byte[len];
                        System.arraycopy(buffer, 0, bytes, 0, len);
                        final Message message = mHandler.obtainMessage(ON_RECEIVE_DATA);
                        // Bytes are decoded with the platform default charset.
                        message.obj = new String(bytes);
                        LogUtils.i("收到TCP数据：" + message.obj);
                        mHandler.sendMessage(message);
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        // Without heartbeats, silence past requeTimeout closes the socket and ends
                        // the loop; with heartbeats, the read just repeats.
                        if (mSendBreathData == null) {
                            closeSocket();
                        }
                        if (connectedSocket == null || connectedSocket.isClosed()) {
                            break;
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                        if (connectedSocket == null || connectedSocket.isClosed()) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (connectedSocket == null || connectedSocket.isClosed()) {
                            break;
                        }
                    } finally {
                        // Runs after every pass, including successful reads, so a socket closed
                        // elsewhere stops the loop.
                        if (connectedSocket == null || connectedSocket.isClosed()) {
                            break;
                        }
                    }
                }
                LogUtils.i("TCP断开连接");
                // The shared field is cleared only if a newer connection has not already replaced
                // it.
                if (socket == connectedSocket) {
                    socket = null;
                }
                // No onClose is sent after an explicit close.
                if (!isDestroy && callback != null) {
                    callback.onClose(new SocketException());
                }
            }
        }).start();
    }

    /**
     * 发送数据
     */
    private synchronized void request(final Socket connectedSocket) {
        // Nothing is pending, so no write and no timeout timer start.
        if (data == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    OutputStream outputStream = connectedSocket.getOutputStream();
                    if (data != null) {
                        outputStream.write(data);
                        outputStream.flush();
                        LogUtils.i("发送TCP数据：" + new String(data));
                    }
                    data = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = mHandler.obtainMessage();
                    message.what = ON_REQUEST_FAIL;
                    message.obj = e;
                    mHandler.sendMessage(message);
                    closeSocket();
                }
            }
        }).start();
        // Set on the calling thread as soon as the writer thread starts, before the bytes are
        // actually written.
        sendTime = SystemClock.elapsedRealtime();
        if (requeTimeout > 0) {
            // Restarts the timer so that only the latest request can time out.
            mHandler.removeMessages(ON_RECEIVE_DATA_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(ON_RECEIVE_DATA_TIMEOUT, requeTimeout);
        }
    }

    private void closeSocket() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        isDestroy = true;
        if (mBreathThread != null) {
            mBreathThread.interrupt();
        }
        closeSocket();
        // Drops every queued message, including pending reconnects and timeouts.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onReceive gets non-heartbeat data, onFail gets write errors and request timeouts, and
     * onClose gets a connect failure or a lost connection.
     */
    public interface TcbCallback {
        void onReceive(String response);

        void onFail(Throwable th);

        void onClose(Throwable th);
    }
}
