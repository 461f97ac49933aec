// Stand-in for the EZ camera SDK's device record (not served by any registry). Besides what the
// app reads it holds the camera's own state: its verify code (for encrypted video).
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera record whose public fields hold state that EZOpenSDK reads and changes in memory; a
 * parcel carries only the serial, name, status, defence, encryption, camera count, both support
 * flags and verify code.
 */
public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private int status = 1;
    private int defence;
    private int isEncrypt;
    private int cameraNum = 1;
    private boolean supportDefence = true;
    private boolean supportMirrorCenter = true;
    /** The code printed on the camera; encrypted video plays only with it. */
    public String verifyCode = "";
    /** The camera's storage (EZStorageStatus codes), firmware and cloud switches. */
    public int storageStatus;
    public int formatRate;
    public String version = "V5.3.0 build 210101";
    public String newestVersion = "V5.3.0 build 210101";
    public boolean fullDayRecord;
    public boolean mobileTracking;
    public boolean scene;
    public boolean ssl;
    public int flips;

    public EZDeviceInfo() {
    }

    public EZDeviceInfo(String deviceSerial, String deviceName) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
    }

    /**
     * The read order must match writeToParcel field by field; storage, firmware and switch fields
     * are not parcelled, so a copy built here keeps their defaults.
     */
    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        status = in.readInt();
        defence = in.readInt();
        isEncrypt = in.readInt();
        cameraNum = in.readInt();
        supportDefence = in.readInt() == 1;
        supportMirrorCenter = in.readInt() == 1;
        verifyCode = in.readString();
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(defence);
        dest.writeInt(isEncrypt);
        dest.writeInt(cameraNum);
        dest.writeInt(supportDefence ? 1 : 0);
        dest.writeInt(supportMirrorCenter ? 1 : 0);
        dest.writeString(verifyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }

    public boolean isSupportDefence() {
        return supportDefence;
    }

    public boolean isSupportMirrorCenter() {
        return supportMirrorCenter;
    }

    /** One channel per camera, numbered from 1. */
    public List<EZCameraInfo> getCameraInfoList() {
        List<EZCameraInfo> cameras = new ArrayList<>();
        for (int i = 1; i <= cameraNum; i++) {
            cameras.add(new EZCameraInfo(deviceSerial, i));
        }
        return cameras;
    }
}
