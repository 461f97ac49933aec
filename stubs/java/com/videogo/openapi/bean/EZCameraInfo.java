// Stand-in for the EZ camera SDK's camera channel (not served by any registry).
package com.videogo.openapi.bean;

public class EZCameraInfo {
    private final String deviceSerial;
    private final int cameraNo;

    public EZCameraInfo(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }
}
