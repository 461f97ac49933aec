/*
 * Sends a text datagram to a broadcast address and gathers replies for a time window on the same
 * bound port. open must run first, since send does nothing while the socket is null. Each send
 * stops the previous collector, sends on a new thread and then starts a ReceiveData loop. That
 * loop delivers every packet it got, in one list, to UdpCallback.
 */
package com.selbenix.sdk.w20.net;

import com.selbenix.sdk.w20.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * UDP封装
 */
public class UdpClient {
    private static final String IP = System.getProperty("w20.broadcast", "255.255.255.255");
    /**
     * A received datagram longer than 100 bytes is truncated to fit the buffer.
     */
    private static final int BUFFER_SIZE = 100;

    private InetAddress inetAddress;
    private DatagramSocket socket;
    private DatagramPacket packetToSend;

    /**
     * The socket binds to this port, and packets are sent to it too; setPort only affects a later
     * open.
     */
    private int port = 48899;
    private int timeout = 5000;//接收超时

    private ReceiveData receiveData;

    private UdpCallback udpCallback;

    public UdpClient() {
        try {
            // If resolution fails, inetAddress stays null.
            inetAddress = InetAddress.getByName(IP);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        stopReceive();
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void open() {
        try {
            if (socket == null) {
                //创建未绑定的socket，以便先设置地址复用再绑定端口
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);//解决java.net.BindException: bind failed: EADDRINUSE
                socket.bind(new InetSocketAddress(port));
            }
            socket.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
            // The socket is released only when binding failed; a bound socket whose setBroadcast
            // threw is kept.
            if (socket != null && !socket.isBound()) {
                socket.close();
                socket = null;
            }
        }
    }

    public void send(final String str) {
        if (socket == null) {
            return;
        }
        if (str == null) {
            return;
        }
        LogUtils.i("发送UDP数据：" + str);
        final DatagramPacket packet = new DatagramPacket(str.getBytes(), str.getBytes().length, inetAddress, port);
        packetToSend = packet;
        try {
            // The flag on the old collector makes it skip its callback.
            stopReceive();
            final ReceiveData receiver = new ReceiveData();
            receiveData = receiver;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The same timeout limits each receive call and the whole collection
                        // window.
                        socket.setSoTimeout(timeout);
                        socket.send(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Collection starts even if the send threw.
                    receiver.start();
                }
            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopReceive() {
        if (receiveData != null && !receiveData.isStoped()) {
            receiveData.stop();
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        if (timeout <= 0) {
            return;
        }
        this.timeout = timeout;
    }

    public void setUdpCallback(UdpCallback udpCallback) {
        this.udpCallback = udpCallback;
    }

    private class ReceiveData implements Runnable {
        private volatile boolean stop;
        private List<DatagramPacket> packets;
        private Thread thread = new Thread(this);

        ReceiveData() {
            packets = new ArrayList<>();
        }

        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            // The loop exits when the window elapses, when stopped, or when one receive waits a
            // full timeout with nothing. With 5000, a packet at 4900 ms leads to another receive
            // that can block until about 9900 ms.
            while (!((System.currentTimeMillis() - currentTimeMillis) >= ((long) timeout)) && !stop) {
                try {
                    DatagramPacket datagramPacket = new DatagramPacket(new byte[BUFFER_SIZE], BUFFER_SIZE);
                    socket.receive(datagramPacket);
                    packets.add(datagramPacket);
                } catch (SocketTimeoutException e) {
                    break ;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The list is delivered only if the collector was not stopped from outside, and it may
            // be empty.
            if (!stop) {
                stop = true;
                if (udpCallback != null) {
                    udpCallback.onReceive(packets);
                }
            }
        }

        void start() {
            thread.start();
        }

        boolean isStoped() {
            return stop;
        }

        void stop() {
            this.stop = true;
        }
    }

    public interface UdpCallback {
        void onReceive(List<DatagramPacket> packetList);
    }

}
