/*
 * Holds five int parameters for a key enable command next to the inherited auth action. The
 * setters store values unchecked. Any field never set stays 0, which the receiver cannot tell
 * apart from a chosen 0.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class EnableLockKeyAction extends BlinkyAction {
    public int appUserId;
    public int keyId;
    public int keyIdEn;
    public int operationMod;
    public int keyType;

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public void setKeyIdEn(int keyIdEn) {
        this.keyIdEn = keyIdEn;
    }

    public void setOperationMod(int operationMod) {
        this.operationMod = operationMod;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
}
