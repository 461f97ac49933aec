package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Reads num records from index start; logVersion 2 asks for the long record layout.
 */
public class SyncLockRecordAction extends BlinkyAction {
    public final int start;
    public final int num;
    public final int logVersion;

    public SyncLockRecordAction(int start, int num) {
        this(start, num, 1);
    }

    public SyncLockRecordAction(int start, int num, int logVersion) {
        this.start = start;
        this.num = num;
        this.logVersion = logVersion;
    }
}
