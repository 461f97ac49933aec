/*
 * Filters a home's device list for display, dropping camera sub-devices whose per-home display
 * setting is off. The device service is looked up once at construction. Each call asks the
 * service's display manager whether a device is such a sub-device and, if so, whether it is shown
 * in the given home. Input order is kept, and a new list is returned without touching the caller's
 * list.
 */
package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.ipc.IIPCSubDevDisplayManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class IPCSubDevPluginImpl implements IPCSubDevPlugin {
    private static final String TAG = "IPCSubDevPluginImpl";
    private final AbsDeviceService mDeviceService;

    public IPCSubDevPluginImpl() {
        // The lookup can leave the field null when no implementation is registered;
        // applyToDisplaySubDev then returns the list unfiltered.
        mDeviceService = (AbsDeviceService) MicroContext.findServiceByInterface(AbsDeviceService.class.getName());
    }

    @Override
    public List<DeviceBean> applyToDisplaySubDev(Long homeId, List<DeviceBean> oldList) {
        List<DeviceBean> newList = new ArrayList<>();

        if (oldList == null || oldList.isEmpty()) {
            return newList;
        }

        IIPCSubDevDisplayManager ipcSubDevDisplayManager =
                mDeviceService == null ? null : mDeviceService.getIpcSubDevDisplayManager();

        // With no manager nothing can be judged, so every device is kept rather than hiding all of
        // them.
        if (ipcSubDevDisplayManager == null) {
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IIPCSubDevDisplayManager impl not found!!!");
            newList.addAll(oldList);
            return newList;
        }

        for (DeviceBean deviceBean : oldList) {
            boolean shown = true;
            if (ipcSubDevDisplayManager.isIpcSubDev(deviceBean)) {
                L.i(TAG, String.format("devName:%s is ipc sub dev.", deviceBean.getName()));
                shown = ipcSubDevDisplayManager.getIpcSubDevDisplay(homeId, deviceBean.getDevId());
                L.d(TAG, "ipc sub devName: " + deviceBean.getName() + ", shown: " + shown);
            }

            if (!shown) {
                continue;
            }
            newList.add(deviceBean);
        }
        return newList;
    }
}
