package com.example.hxjblinklibrary.blinkble.entity.requestaction;

/**
 * Raw data handed through the lock to its RF module.
 */
public class BleTransferRfAction extends BlinkyAction {
    public String simData;

    public void setSimData(String simData) {
        this.simData = simData;
    }
}
