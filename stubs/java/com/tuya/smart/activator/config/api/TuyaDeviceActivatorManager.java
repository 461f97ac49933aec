// Stand-in for the smart-home SDK's pairing flow (not served by any registry): it opens the
// pairing module's first screen (choosing the Wi-Fi network). Pairing a device needs the device
// and the cloud, which are not rebuilt, so the listener never hears of a device.
package com.tuya.smart.activator.config.api;

import android.content.Context;

import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity;

public class TuyaDeviceActivatorManager {
    public static void startDeviceActiveAction(Context context, long homeId, ITuyaDeviceActiveListener listener) {
        WifiChooseActivity.Companion.actionStart(context);
    }
}
