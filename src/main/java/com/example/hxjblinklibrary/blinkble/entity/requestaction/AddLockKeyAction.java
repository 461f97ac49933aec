package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Adds a key. authorMode 1 hands the lock a key (a password); 0 asks the lock to enrol one
 * (card, fingerprint). vaildMode 0 limits it to the start and end time in seconds (end -1 =
 * never), 1 to the weekdays in week between dayStart and dayEnd during the minutes
 * timeStart..timeEnd (loopValid: every week).
 */
public class AddLockKeyAction extends BlinkyAction {
    public int authorMode;
    public int addedKeyGroupId;
    public int addedKeyID;
    public int addedKeyType;
    public int vaildMode;
    public long modifyTimestamp;
    public long validStartTime;
    public long validEndTime;
    public int localRemoteMode;
    public int vaildNumber;
    public String password;
    public long dayStart;
    public long dayEnd;
    public int timeStart;
    public int timeEnd;
    public int week;
    public int loopValid;

    public void setAuthorMode(int authorMode) {
        this.authorMode = authorMode;
    }

    public void setAddedKeyGroupId(int addedKeyGroupId) {
        this.addedKeyGroupId = addedKeyGroupId;
    }

    public void setAddedKeyID(int addedKeyID) {
        this.addedKeyID = addedKeyID;
    }

    public void setAddedKeyType(int addedKeyType) {
        this.addedKeyType = addedKeyType;
    }

    public void setVaildMode(int vaildMode) {
        this.vaildMode = vaildMode;
    }

    public void setModifyTimestamp(long modifyTimestamp) {
        this.modifyTimestamp = modifyTimestamp;
    }

    public void setValidStartTime(long validStartTime) {
        this.validStartTime = validStartTime;
    }

    public void setValidEndTime(long validEndTime) {
        this.validEndTime = validEndTime;
    }

    public void setLocalRemoteMode(int localRemoteMode) {
        this.localRemoteMode = localRemoteMode;
    }

    public void setVaildNumber(int vaildNumber) {
        this.vaildNumber = vaildNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
