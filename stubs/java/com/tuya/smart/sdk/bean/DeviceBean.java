// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only.
package com.tuya.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    private String devId;
    /** The device's data points: id to value. */
    private final Map<String, Object> dps = new HashMap<>();

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Map<String, Object> getDps() {
        return dps;
    }
}
