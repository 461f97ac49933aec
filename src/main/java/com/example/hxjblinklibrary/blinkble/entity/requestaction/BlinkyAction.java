package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Base of every lock command: carries the auth action (lock, keys, group) it runs under.
 */
public class BlinkyAction {
    public BlinkyAuthAction baseAuthAction;

    public BlinkyAuthAction getBaseAuthAction() {
        return baseAuthAction;
    }

    public void setBaseAuthAction(BlinkyAuthAction baseAuthAction) {
        this.baseAuthAction = baseAuthAction;
    }

    /**
     * The protocol version of the lock this action runs on, 0 while no auth action is set.
     */
    public int getBleProtocolVer() {
        return baseAuthAction == null ? 0 : baseAuthAction.bleProtocolVer;
    }
}
