package com.elvinia.mahu.client.lock;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.example.hxjblinklibrary.blinkble.entity.reslut.LockKeyResult;

/**
 * A row of the key list: a key, or the header of the keys of one type.
 */
public class KeySectionBean implements SectionEntity {
    private final LockKeyResult lockKeyResult;
    private final int keyType;

    public KeySectionBean(LockKeyResult lockKeyResult) {
        this.lockKeyResult = lockKeyResult;
        this.keyType = lockKeyResult.getKeyType();
    }

    public KeySectionBean(int keyType) {
        this.lockKeyResult = null;
        this.keyType = keyType;
    }

    public LockKeyResult getLockKeyResult() {
        return lockKeyResult;
    }

    public int getKeyType() {
        return keyType;
    }

    @Override
    public boolean isHeader() {
        return lockKeyResult == null;
    }
}
