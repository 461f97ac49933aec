/*
 * Maps a numeric status to a localized text from the app's string resources, looked up through the
 * Context given to parse. Lock status bytes index ACK, the app's own codes index LOCAL, and 0xE2
 * has a text of its own.
 */
package com.example.hxjblinklibrary.blinkble.profile.data.common;

import android.content.Context;

import com.example.hxjblinklibrary.R;

/**
 * Texts for the status byte of a lock answer (0x01..0x1D) and for the app's own codes
 * (0xFF00..0xFF05, 0xE2 no write characteristic). Other codes are shown as their number.
 */
public abstract class StatusCode {
    /**
     * Position i holds the text for lock status i + 1, so 0x01 maps to ACK[0] and 0x1D (29) to the
     * last entry. Inserting or reordering entries changes the text of every later code.
     */
    private static final int[] ACK = {
            R.string.ACK_STATUS_SUCCESS,
            R.string.ACK_STATUS_FAIL,
            R.string.ACK_STATUS_PARAM_ERR,
            R.string.ACK_STATUS_CMD_NOT_ALLOWED,
            R.string.ACK_STATUS_INVALID_CMD_VERSION,
            R.string.ACK_STATUS_AUTH_ERR,
            R.string.ACK_STATUS_ADD_REPEAT,
            R.string.ACK_STATUS_FULL_ERR,
            R.string.ACK_STATUS_INDEX_ERR,
            R.string.ACK_STATUS_PASSWORD_ERR,
            R.string.ACK_STATUS_SESSION_ID_ERR,
            R.string.ACK_STATUS_DECRYPT_ERR,
            R.string.ACK_STATUS_ENC_TYPE_ERR,
            R.string.ACK_STATUS_CRC_ERR,
            R.string.ACK_STATUS_BUSY,
            R.string.ACK_STATUS_NEXT,
            R.string.ACK_STATUS_PACKET_FOLLWOED,
            R.string.ACK_STATUS_NOT_PAIRING,
            R.string.ACK_STATUS_PAIR_REPEAT,
            R.string.ACK_STATUS_PAIRING_ERR,
            R.string.ACK_STATUS_PAIRING_ABORT,
            R.string.ACK_STATUS_ADD_KEY_EXIT,
            R.string.ACK_STATUS_DEL_ADMIN_ERR,
            R.string.ACK_STATUS_INSUFF_PERMISSION,
            R.string.ACK_STATUS_OPEN_LOCK_NOT_ALLOWED,
            R.string.ACK_STATUS_OPERATE_NOT_ALLOWED,
            R.string.ACK_STATUS_OPERATE_UNSUPPORT,
            R.string.ACK_STATUS_REMOTE_NOT_ALLOWED,
            R.string.ACK_STATUS_SYS_LOCKED,
    };
    /**
     * Position i holds the text for code 0xFF00 + i; for example, 0xFF04 maps to the scan time-out
     * text.
     */
    private static final int[] LOCAL = {
            R.string.LOCAL_STATUS_DNA_NULL,
            R.string.LOCAL_SESSION_ID_REC_NULL,
            R.string.LOCAL_AES_FUN_KEY_REC_NULL,
            R.string.LOCAL_AUTH_CODE_NULL,
            R.string.LOCAL_SCAN_TIME_OUT,
            R.string.LOCAL_DIS_CONNECT,
    };

    /**
     * The three ranges do not overlap, so the order of the checks does not change the result.
     * Status 0, and codes outside all ranges such as 0x30, come back as "0x0" and "0x30".
     */
    public static String parse(int code, Context context) {
        if (code >= 1 && code <= ACK.length) {
            return context.getString(ACK[code - 1]);
        }
        if (code >= 0xFF00 && code < 0xFF00 + LOCAL.length) {
            return context.getString(LOCAL[code - 0xFF00]);
        }
        if (code == 0xE2) {
            return context.getString(R.string.ble_obtain_write_char_failed);
        }
        return "0x" + Integer.toHexString(code);
    }
}
