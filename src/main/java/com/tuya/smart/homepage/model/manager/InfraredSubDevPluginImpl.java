/*
 * Filters a home's device list the same way for a second kind of sub-device. Devices whose product
 * capability equals 8192 are shown only if the infrared display manager's per-home setting allows
 * it, and all other devices pass through in order. Null or empty input yields an empty list, and a
 * missing service or manager yields an unfiltered copy.
 */
package com.tuya.smart.homepage.model.manager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.infrared.IInfraredSubDevDisplayManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public final class InfraredSubDevPluginImpl implements InfraredSubDevPlugin {
    private static final String TAG = "InfraredSubDevPluginImpl";
    private final AbsDeviceService mDeviceService;

    public InfraredSubDevPluginImpl() {
        mDeviceService = (AbsDeviceService) MicroContext.findServiceByInterface(AbsDeviceService.class.getName());
    }

    @Override
    public List<DeviceBean> applyToDisplaySubDev(Long homeId, List<DeviceBean> oldList) {
        List<DeviceBean> newList = new ArrayList<>();
        if (oldList == null || oldList.isEmpty()) {
            return newList;
        }

        IInfraredSubDevDisplayManager manager =
                mDeviceService == null ? null : mDeviceService.getInfraredSubDevShownManager();
        // If either lookup failed, every device is kept.
        if (manager == null) {
            L.w(TAG, "unbelievable, AbsDeviceService impl not found or IInfraredSubDevDisplayManager impl not found!!!");
            newList.addAll(oldList);
            return newList;
        }

        for (DeviceBean deviceBean : oldList) {
            boolean shown = true;
            // The device kind is judged from the product capability code rather than by asking the
            // manager; any other capability skips the lookup and the device stays visible.
            if (deviceBean.getProductBean().getCapability() == 8192) {
                L.i(TAG, String.format("devName:%s is infrared sub dev.", deviceBean.getName()));
                shown = manager.getInfraredSubDevDisplaySettings(homeId, deviceBean.getDevId());
                L.d(TAG, "infrared sub devName: " + deviceBean.getName() + ", shown: " + shown);
            }

            if (!shown) {
                continue;
            }
            newList.add(deviceBean);
        }

        return newList;
    }
}
