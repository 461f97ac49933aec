/*
 * Holds the settings for opening a device or group panel, built through the nested Builder.
 * getPanelType sorts the target into a numeric type using the home data cache and keeps the
 * answer. Every field except the cached type is final.
 */
package com.tuya.smart.panel.reactnative.config;

import android.text.TextUtils;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

public class PanelConfig {

    private final String mDeviceID;
    private final long mGroupID;
    private final boolean mIsVDevice;
    private final boolean mIsShareData;
    /**
     * Stays null until getPanelType first runs, then holds its cached result.
     */
    private Integer mType;

    public static class Builder {
        String mDeviceID;
        long mGroupID;
        boolean mIsVDevice;
        boolean mIsShareData;

        public Builder() {
            // A group ID of -1 means no group, which sends getPanelType down the device branch.
            mGroupID = -1L;
        }

        public Builder setDeviceID(String deviceID) {
            this.mDeviceID = deviceID;
            return this;
        }

        public Builder setGroupID(long groupID) {
            this.mGroupID = groupID;
            return this;
        }

        public Builder setIsShareData(boolean isShareData) {
            this.mIsShareData = isShareData;
            return this;
        }

        public Builder setIsVDevice(boolean devInVDev) {
            this.mIsVDevice = devInVDev;
            return this;
        }

        public PanelConfig build() {
            return new PanelConfig(mDeviceID, mGroupID, mIsVDevice, mIsShareData);
        }
    }

    private PanelConfig(String deviceID, long groupID, boolean devInVDev, boolean isShareData) {
        this.mDeviceID = deviceID;
        this.mGroupID = groupID;
        this.mIsVDevice = devInVDev;
        this.mIsShareData = isShareData;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public long getGroupID() {
        return mGroupID;
    }

    /**
     * Computed once; later calls return the cached value even if the home data changes. A group ID
     * above zero gives 2 when the group has a mesh ID and type 1, otherwise 3. Without a group, a
     * non-empty device ID gives 1 for a BLE mesh device and 4 for any other or unknown device, and
     * an empty or null ID gives 5.
     */
    public int getPanelType() {
        if (mType == null) {
            // Every branch below overwrites this 0.
            mType = 0;
            ITuyaHomeDataManager dataInstance = TuyaHomeSdk.getDataInstance();
            if (mGroupID > 0L) {
                GroupBean groupBean = dataInstance.getGroupBean(mGroupID);
                if (groupBean != null && !TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {
                    mType = 2;
                } else {
                    mType = 3;
                }
            } else {
                DeviceBean deviceBean = dataInstance.getDeviceBean(this.mDeviceID);
                if (!TextUtils.isEmpty(this.mDeviceID)) {
                    if (deviceBean != null && deviceBean.isBleMesh()) {
                        mType = 1;
                    } else {
                        mType = 4;
                    }
                } else {
                    mType = 5;
                }
            }
        }

        return mType;
    }

    public boolean isShareData() {
        return mIsShareData;
    }

    public boolean isVDevice() {
        return mIsVDevice;
    }
}
