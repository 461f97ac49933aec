// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only.
package com.tuya.smart.sdk.bean;

public class DeviceBean {
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
