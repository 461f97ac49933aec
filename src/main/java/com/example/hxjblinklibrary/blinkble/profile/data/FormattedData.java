package com.example.hxjblinklibrary.blinkble.profile.data;

import com.example.hxjblinklibrary.blinkble.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.crypto.Cipher;

import no.nordicsemi.android.ble.data.Data;

/**
 * A decrypted lock packet (layout in HXMutableData) with the session id it was encrypted with.
 */
public class FormattedData {
    private final HXData plain;
    private final long sessionId;

    public FormattedData(HXData plain, long sessionId) {
        this.plain = plain;
        this.sessionId = sessionId;
    }

    /**
     * The key group byte of a frame.
     */
    public static int getKeyGroup(byte[] frame) {
        return frame[5];
    }

    /**
     * The encrypted part of a frame, as hex.
     */
    public static String getPayloadHex(byte[] frame) {
        return HXMutableData.hex(Arrays.copyOfRange(frame, HXMutableData.FRAME_HEADER, frame.length));
    }

    /**
     * Decrypts a whole frame with key. Returns null for a frame that is not one ("HSJ", its
     * length) or that the key does not open.
     */
    public static FormattedData decrypt(byte[] frame, String key) {
        if (frame == null || frame.length < HXMutableData.FRAME_HEADER + 16
                || frame[0] != 'H' || frame[1] != 'S' || frame[2] != 'J'
                || ByteUtil.twoBytesToInt(frame, 3) != frame.length) {
            return null;
        }
        byte[] opened;
        try {
            opened = HXMutableData.aes(Cipher.DECRYPT_MODE, key,
                    Arrays.copyOfRange(frame, HXMutableData.FRAME_HEADER, frame.length));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (opened.length < 4 + HXMutableData.HEADER) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(opened).order(ByteOrder.LITTLE_ENDIAN);
        long sessionId = buffer.getInt() & 0xFFFFFFFFL;
        byte[] plain = Arrays.copyOfRange(opened, 4, opened.length);
        if ((buffer.getShort() & 0xFFFF) != plain.length) {
            return null;
        }
        return new FormattedData(new HXData(plain), sessionId);
    }

    private int at(int offset) {
        return plain.getIntValue(Data.FORMAT_UINT8, offset);
    }

    public int getStatus() {
        return at(2);
    }

    public int getMoreData() {
        return at(3);
    }

    public int getSnr() {
        return at(4);
    }

    public int getCmdVersion() {
        return at(5);
    }

    public int getCmd() {
        return at(6);
    }

    public boolean getIsHxjLi() {
        return (at(7) & 1) != 0;
    }

    public long getSessionId() {
        return sessionId;
    }

    public HXData getBody() {
        return new HXData(Arrays.copyOfRange(plain.getValue(), HXMutableData.HEADER, plain.size()));
    }

    /**
     * The whole plain packet as hex; events drop their 5-byte head from it (10 characters).
     */
    public String getBaseHexData() {
        return HXMutableData.hex(plain.getValue());
    }
}
