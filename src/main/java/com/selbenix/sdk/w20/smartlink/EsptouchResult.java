/*
 * Snapshot of one SmartConfig provisioning result from the Espressif library, so callers of this
 * SDK get success, cancel state, BSSID and device address without touching the library's result
 * type.
 */
package com.selbenix.sdk.w20.smartlink;

import com.espressif.iot.esptouch.IEsptouchResult;

import java.net.InetAddress;

public class EsptouchResult {

    private boolean isSuc;
    private String bssid;
    private boolean isCancelled;
    private InetAddress inetAddress;

    /**
     * All four fields are read once here; later setters change only this object, not the library
     * result it came from.
     */
    public EsptouchResult(IEsptouchResult iEsptouchResult){
        isSuc = iEsptouchResult.isSuc();
        bssid = iEsptouchResult.getBssid();
        isCancelled = iEsptouchResult.isCancelled();
        inetAddress = iEsptouchResult.getInetAddress();
    }

    public String getBssid() {
        return this.bssid;
    }

    public InetAddress getInetAddress() {
        return this.inetAddress;
    }

    public boolean isCancelled() {
        return this.isCancelled;
    }

    public boolean isSuc() {
        return this.isSuc;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public void setSuc(boolean isSuc) {
        this.isSuc = isSuc;
    }

}
