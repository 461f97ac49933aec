package com.example.hxjblinklibrary.blinkble.profile.data;

import androidx.annotation.Nullable;

import no.nordicsemi.android.ble.data.Data;

/**
 * Bytes of a lock packet or of a part of one.
 */
public class HXData extends Data {
    public HXData(@Nullable byte[] value) {
        super(value);
    }

    /**
     * Lowercase hex with "0x" in front, e.g. "0x0a1b"; "" for no bytes.
     */
    public String toHexString() {
        return mValue == null ? "" : "0x" + HXMutableData.hex(mValue);
    }
}
