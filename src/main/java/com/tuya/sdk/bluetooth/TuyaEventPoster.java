/*
 * Wraps device data-point updates, device online changes and group data-point updates into event
 * models and posts them on the SDK's shared event bus. Both device events are marked with source 1
 * through setFrom; the group event is built only from its dps and group id.
 */
package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.interior.event.DeviceDpsUpdateEventModel;
import com.tuya.smart.interior.event.DeviceOnlineStatusEventModel;
import com.tuya.smart.interior.event.GroupDpsUpdateEventModel;

public class TuyaEventPoster {
    public static void postDeviceDpsUpdate(String devId, String dps) {
        DeviceDpsUpdateEventModel deviceDpsUpdateEventModel = new DeviceDpsUpdateEventModel();
        deviceDpsUpdateEventModel.setFrom(1);
        deviceDpsUpdateEventModel.setDevId(devId);
        deviceDpsUpdateEventModel.setDps(dps);
        postEvent(deviceDpsUpdateEventModel);
    }

    public static void postDeviceOnlineStatus(String devId, boolean online) {
        DeviceOnlineStatusEventModel deviceOnlineStatusEventModel = new DeviceOnlineStatusEventModel();
        deviceOnlineStatusEventModel.setFrom(1);
        deviceOnlineStatusEventModel.setDevId(devId);
        deviceOnlineStatusEventModel.setOnline(online);
        postEvent(deviceOnlineStatusEventModel);
    }

    public static void postGroupDpsUpdate(long groupId, String dps) {
        postEvent(new GroupDpsUpdateEventModel(dps, groupId));
    }

    /**
     * Every helper posts through here, so all events reach the one bus returned by getEventBus.
     */
    public static void postEvent(Object event) {
        TuyaSmartSdk.getEventBus().post(event);
    }
}
