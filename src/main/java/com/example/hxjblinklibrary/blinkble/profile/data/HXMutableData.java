package com.example.hxjblinklibrary.blinkble.profile.data;

import androidx.annotation.Nullable;

import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.MutableData;

/**
 * A plain lock packet and its encryption into a frame on the air.
 * <p>
 * Plain packet (both ways): [0..1] length (uint16 LE), [2] status, [3] more-data flag, [4] snr,
 * [5] command version, [6] command, [7] flags (bit 0: old authorization), then the body.
 * <p>
 * Frame: "HSJ", [3..4] frame length (big endian), [5] key group (1 default key, 2 DNA key,
 * 3 function key), [6..7] key group id (uint16 LE), then AES-128/ECB/PKCS5 of the session id
 * (uint32 LE) followed by the plain packet.
 */
public class HXMutableData extends MutableData {
    public static final int HEADER = 8;
    public static final int FRAME_HEADER = 8;

    public HXMutableData(@Nullable byte[] data) {
        super(data);
    }

    /**
     * A plain packet for cmd with snr and command version, whose body has bodyLength bytes.
     */
    public static HXMutableData packet(int cmd, int snr, int cmdVersion, int bodyLength) {
        HXMutableData data = new HXMutableData(new byte[HEADER + bodyLength]);
        data.setValue(HEADER + bodyLength, FORMAT_UINT16_LE, 0);
        data.setValue(snr, FORMAT_UINT8, 4);
        data.setValue(cmdVersion, FORMAT_UINT8, 5);
        data.setValue(cmd, FORMAT_UINT8, 6);
        return data;
    }

    public static HXMutableData fromHexString(String hex) {
        return new HXMutableData(ByteUtil.hexStr2Byte(hex));
    }

    public Data encyptInit01(String key, long sessionId) {
        return encrypt(1, 0, key, sessionId);
    }

    public Data encyptDna02(String key, long sessionId) {
        return encrypt(2, 0, key, sessionId);
    }

    public Data encyptFun03(String key, long sessionId, int keyGroupId) {
        return encrypt(3, keyGroupId, key, sessionId);
    }

    /**
     * Frames bytes that are already encrypted (the remote handshake path).
     */
    public Data encapsulatingProtocolData(int keyGroup) {
        return new Data(frame(keyGroup, 0, getValue()));
    }

    private Data encrypt(int keyGroup, int keyGroupId, String key, long sessionId) {
        byte[] plain = getValue();
        ByteBuffer buffer = ByteBuffer.allocate(4 + plain.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt((int) sessionId).put(plain);
        return new Data(frame(keyGroup, keyGroupId, aes(Cipher.ENCRYPT_MODE, key, buffer.array())));
    }

    static byte[] frame(int keyGroup, int keyGroupId, byte[] payload) {
        int length = FRAME_HEADER + payload.length;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put("HSJ".getBytes(StandardCharsets.US_ASCII));
        buffer.put((byte) (length >> 8)).put((byte) length);
        buffer.put((byte) keyGroup).put((byte) keyGroupId).put((byte) (keyGroupId >> 8));
        buffer.put(payload);
        return buffer.array();
    }

    /**
     * AES-128 with a key of 32 hex digits, or of 16 characters (the default key).
     */
    static byte[] aes(int mode, String key, byte[] input) {
        byte[] keyBytes = key.length() == 32 ? ByteUtil.hexStr2Byte(key) : key.getBytes(StandardCharsets.US_ASCII);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES failed", e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    public String toHexString() {
        return hex(getValue());
    }
}
