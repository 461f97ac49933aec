// Stand-in for the smart-home cloud SDK's home change listener (not served by any registry).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public interface ITuyaHomeChangeListener {
    void onHomeAdded(long homeId);

    void onHomeInvite(long homeId, String homeName);

    void onHomeRemoved(long homeId);

    void onHomeInfoChanged(long homeId);

    void onSharedDeviceList(List<DeviceBean> sharedDeviceList);

    void onSharedGroupList(List<GroupBean> sharedGroupList);

    void onServerConnectSuccess();
}
