/*
 * Groups one small value class per short-record type, each holding the fields read for that type.
 * Every class with fields except KeyEnable is immutable, with each field final and set once in its
 * constructor. KeyEnable has plain fields and setters and is filled step by step. SetSysParam has
 * no fields, so its type alone is the content. The outer class is abstract and only nests these
 * types.
 */
package com.example.hxjblinklibrary.blinkble.parser.open;

/**
 * The contents of the short lock records, one class per record type (see LockRecordParser).
 */
public abstract class EventSyncLogParser {

    /**
     * Unlocked by key keyId of group keyGroupId.
     */
    public static class UnLock {
        /**
         * The group id comes before the key id in the constructor; both are ints, so a swapped
         * call still compiles and silently exchanges them.
         */
        public final int keyGroupId;
        public final int keyId;

        public UnLock(int keyGroupId, int keyId) {
            this.keyGroupId = keyGroupId;
            this.keyId = keyId;
        }
    }

    /**
     * Locked again.
     */
    public static class CloseLock {
        /**
         * CloseLock keeps only the group id; no key id is recorded for this type.
         */
        public final int keyGroupId;

        public CloseLock(int keyGroupId) {
            this.keyGroupId = keyGroupId;
        }
    }

    /**
     * A key was added.
     */
    public static class AddKey {
        public final int keyGroupId;
        public final int keyId;
        /**
         * keyType appears in AddKey and ModifyKey but not in DelKey.
         */
        public final int keyType;

        public AddKey(int keyGroupId, int keyId, int keyType) {
            this.keyGroupId = keyGroupId;
            this.keyId = keyId;
            this.keyType = keyType;
        }
    }

    /**
     * A key was deleted.
     */
    public static class DelKey {
        public final int keyGroupId;
        public final int keyId;

        public DelKey(int keyGroupId, int keyId) {
            this.keyGroupId = keyGroupId;
            this.keyId = keyId;
        }
    }

    /**
     * Keys were deleted in a batch.
     */
    public static class DelKeyBatch {
        public final int keyGroupId;
        /**
         * deleteType, keyCate and deletedKeyNum are stored as raw ints with no decoding here.
         */
        public final int deleteType;
        public final int keyCate;
        public final int deletedKeyNum;

        /**
         * Four int parameters in the order group, delete type, category, number; same-typed
         * arguments let order mistakes compile.
         */
        public DelKeyBatch(int keyGroupId, int deleteType, int keyCate, int deletedKeyNum) {
            this.keyGroupId = keyGroupId;
            this.deleteType = deleteType;
            this.keyCate = keyCate;
            this.deletedKeyNum = deletedKeyNum;
        }
    }

    /**
     * A key was changed.
     */
    public static class ModifyKey {
        public final int keyGroupId;
        public final int keyId;
        public final int keyType;

        public ModifyKey(int keyGroupId, int keyId, int keyType) {
            this.keyGroupId = keyGroupId;
            this.keyId = keyId;
            this.keyType = keyType;
        }
    }

    /**
     * A password was checked.
     */
    public static class VerifyPassword {
        public final int keyGroupId;
        public final int keyId;
        /**
         * result is kept as a raw int; its values are not decoded in this class.
         */
        public final int result;

        public VerifyPassword(int keyGroupId, int keyId, int result) {
            this.keyGroupId = keyGroupId;
            this.keyId = keyId;
            this.result = result;
        }
    }

    /**
     * An alarm went off.
     */
    public static class Alarm {
        /**
         * Alarm and SetSysParam are the only types without a key group; time here is an int, while
         * LockLogV2 and HXRecord2BaseModel use long times.
         */
        public final int alarmType;
        public final int sensorType;
        public final int time;

        public Alarm(int alarmType, int sensorType, int time) {
            this.alarmType = alarmType;
            this.sensorType = sensorType;
            this.time = time;
        }
    }

    /**
     * The lock was armed or disarmed.
     */
    public static class ArmDisarm {
        public final int keyGroupId;
        /**
         * state is a raw int in both ArmDisarm and AntiLock; which value means which state is not
         * fixed here.
         */
        public final int state;

        public ArmDisarm(int keyGroupId, int state) {
            this.keyGroupId = keyGroupId;
            this.state = state;
        }
    }

    /**
     * The lock was locked from inside or released.
     */
    public static class AntiLock {
        public final int keyGroupId;
        public final int state;

        public AntiLock(int keyGroupId, int state) {
            this.keyGroupId = keyGroupId;
            this.state = state;
        }
    }

    /**
     * The system parameters were changed.
     */
    public static class SetSysParam {
    }

    /**
     * A key, a key type or a key group was enabled or disabled.
     */
    public static class KeyEnable {
        /**
         * Two group ids are kept apart: operKeyGroupId and modifyKeyGroupId have separate setters
         * and may differ.
         */
        public int operKeyGroupId;
        public int modifyLockKeyId;
        public int modifyKeyTypes;
        public int modifyKeyGroupId;
        /**
         * enable and operMode default to 0 until set, so a skipped setter leaves 0 in place.
         */
        public int enable;
        public int operMode;

        /**
         * Each setter touches one field with no check, so the order of the calls does not matter.
         */
        public void setOperKeyGroupId(int operKeyGroupId) {
            this.operKeyGroupId = operKeyGroupId;
        }

        public void setModifyLockKeyId(int modifyLockKeyId) {
            this.modifyLockKeyId = modifyLockKeyId;
        }

        public void setModifyKeyTypes(int modifyKeyTypes) {
            this.modifyKeyTypes = modifyKeyTypes;
        }

        public void setModifyKeyGroupId(int modifyKeyGroupId) {
            this.modifyKeyGroupId = modifyKeyGroupId;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public void setOperMode(int operMode) {
            this.operMode = operMode;
        }
    }
}
