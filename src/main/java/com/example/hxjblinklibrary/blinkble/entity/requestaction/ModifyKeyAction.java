package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Changes the validity of a key on the lock, by time window (vaildMode 0) or by weekdays (1).
 */
public class ModifyKeyAction extends BlinkyAction {
    public int modifyMode;
    public int keyId;
    public int appUserId;
    public int vaildMode;
    public long validStartTime;
    public long validEndTime;
    public long dayStart;
    public int timeStart;
    public int timeEnd;
    public int week;
    public int flag;
}
