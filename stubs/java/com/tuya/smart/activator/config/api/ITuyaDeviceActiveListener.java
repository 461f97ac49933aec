// Stand-in for the smart-home SDK's pairing listener (not served by any registry).
package com.tuya.smart.activator.config.api;

import java.util.List;

public interface ITuyaDeviceActiveListener {
    void onDevicesAdd(List<String> devIds);

    void onRoomDataUpdate();

    void onOpenDevicePanel(String devId);

    void onExitConfigBiz();
}
