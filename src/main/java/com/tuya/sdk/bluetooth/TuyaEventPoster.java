package com.tuya.sdk.bluetooth;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.interior.event.DeviceDpsUpdateEventModel;
import com.tuya.smart.interior.event.DeviceOnlineStatusEventModel;
import com.tuya.smart.interior.event.GroupDpsUpdateEventModel;

/**
 * Builds event models and posts them on the SDK event bus.
 */
public class TuyaEventPoster {
    public static void postDeviceDpsUpdate(String str, String str2) {
        DeviceDpsUpdateEventModel deviceDpsUpdateEventModel = new DeviceDpsUpdateEventModel();
        // Both device events are marked with source 1 before posting.
        deviceDpsUpdateEventModel.setFrom(1);
        deviceDpsUpdateEventModel.setDevId(str);
        deviceDpsUpdateEventModel.setDps(str2);
        postEvent(deviceDpsUpdateEventModel);
    }

    public static void postDeviceOnlineStatus(String str, boolean z) {
        DeviceOnlineStatusEventModel deviceOnlineStatusEventModel = new DeviceOnlineStatusEventModel();
        deviceOnlineStatusEventModel.setFrom(1);
        deviceOnlineStatusEventModel.setDevId(str);
        deviceOnlineStatusEventModel.setOnline(z);
        postEvent(deviceOnlineStatusEventModel);
    }

    public static void postGroupDpsUpdate(long j, String str) {
        // The constructor takes the dps string first, then the group id, the reverse of this
        // method's parameters.
        postEvent(new GroupDpsUpdateEventModel(str, j));
    }

    public static void postEvent(Object obj) {
        TuyaSmartSdk.getEventBus().post(obj);
    }
}
