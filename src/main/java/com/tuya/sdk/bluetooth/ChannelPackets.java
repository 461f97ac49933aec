/*
 * Builds the short byte commands the controller writes to the device: open and stop requests, plus
 * per-package and whole-transfer check results carrying a one-byte code.
 */
package com.tuya.sdk.bluetooth;

/**
 * 构造包
 */
public class ChannelPackets {

    public static byte[] openPacket() {
        return new byte[]{(byte) 0, 0x54, 0x59};
    }

    public static byte[] allDataResultPacket(int checkCode) {
        return new byte[]{(byte) 0010, (byte) checkCode};
    }

    public static byte[] stopPacket() {
        return new byte[]{(byte) 9, 0x54, 0x59};
    }

    public static byte[] packetResultPacket(int errorCode) {
        return new byte[]{(byte) 0006, (byte) errorCode};
    }
}
