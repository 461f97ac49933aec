// Stand-in for the smart-home SDK's pairing flow (not served by any registry): pairing a device
// needs the device and the cloud, which are not rebuilt; the flow ends at once with no device.
package com.tuya.smart.activator.config.api;

import android.content.Context;

public class TuyaDeviceActivatorManager {
    public static void startDeviceActiveAction(Context context, long homeId, ITuyaDeviceActiveListener listener) {
        listener.onExitConfigBiz();
    }
}
