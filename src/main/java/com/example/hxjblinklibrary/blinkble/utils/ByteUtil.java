package com.example.hxjblinklibrary.blinkble.utils;

public abstract class ByteUtil {
    /**
     * "0a1B" becomes {0x0a, 0x1b}; a "0x" in front is skipped.
     */
    public static byte[] hexStr2Byte(String hex) {
        if (hex.startsWith("0x")) {
            hex = hex.substring(2);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * The two bytes at off as an unsigned big-endian number.
     */
    public static int twoBytesToInt(byte[] bytes, int off) {
        return ((bytes[off] & 0xFF) << 8) | (bytes[off + 1] & 0xFF);
    }
}
