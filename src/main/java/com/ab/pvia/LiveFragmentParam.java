/*
 * Serializable holder of a machine index code and a channel number; @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.ab.pvia;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LiveFragmentParam implements Serializable
{
    private String machineIndexCode;
    /**
     * Stays 0 until setChannel is called.
     */
    private int channel;

    public int getChannel() {
        return channel;
    }

    public String getMachineIndexCode() {
        return machineIndexCode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setMachineIndexCode(String machineIndexCode) {
        this.machineIndexCode = machineIndexCode;
    }
}
