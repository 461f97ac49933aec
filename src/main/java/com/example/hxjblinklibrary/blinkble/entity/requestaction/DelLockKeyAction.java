/*
 * Carries the delete mode, key type and key id of a key deletion, on top of the inherited auth
 * action. Each setter only stores its value, and unset fields read as 0.
 */
package com.example.hxjblinklibrary.blinkble.entity.requestaction;

public class DelLockKeyAction extends BlinkyAction {
    public int deleteMode;
    public int deleteKeyType;
    public int deleteKeyID;

    public void setDeleteMode(int deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setDeleteKeyType(int deleteKeyType) {
        this.deleteKeyType = deleteKeyType;
    }

    public void setDeleteKeyID(int deleteKeyID) {
        this.deleteKeyID = deleteKeyID;
    }
}
