package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Changes lock settings. 0 leaves a setting as it is; 1 turns it on and 2 off. Command type 2
 * would address the motor parameters instead.
 */
public class SetSysParamAction extends BlinkyAction {
    public int normallyOpen;
    public int isSound;
    public int cmdType;

    public void setNormallyOpen(int normallyOpen) {
        this.normallyOpen = normallyOpen;
    }

    public void setIsSound(int isSound) {
        this.isSound = isSound;
    }

    public int getCmdType() {
        return cmdType;
    }
}
