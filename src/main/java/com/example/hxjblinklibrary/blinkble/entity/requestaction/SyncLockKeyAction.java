package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Lists the lock's keys; time is the current time in seconds.
 */
public class SyncLockKeyAction extends BlinkyAction {
    public final int time;

    public SyncLockKeyAction(int time) {
        this.time = time;
    }
}
