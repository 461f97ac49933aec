package com.example.hxjblinklibrary.blinkble.entity.reslut;

/**
 * One key as the lock lists it, with the number of keys the lock holds.
 */
public class LockKeyResult {
    public int keyNum;
    public int keyGroupId;
    public int keyType;
    public int keyID;
    public long validStartTime;
    public long validEndTime;
    public int enable;

    public int getKeyType() {
        return keyType;
    }

    public int getKeyID() {
        return keyID;
    }

    public int getKeyNum() {
        return keyNum;
    }

    @Override
    public String toString() {
        return "LockKeyResult{keyGroupId=" + keyGroupId + ", keyType=" + keyType + ", keyID=" + keyID
                + ", validStartTime=" + validStartTime + ", validEndTime=" + validEndTime
                + ", enable=" + enable + '}';
    }
}
