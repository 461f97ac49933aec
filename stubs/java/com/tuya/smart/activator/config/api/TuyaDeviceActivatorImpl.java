// Stand-in for the smart-home SDK's pairing entry (not served by any registry): the home that
// devices are paired into is the current home of the family service that the app registers.
package com.tuya.smart.activator.config.api;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

public class TuyaDeviceActivatorImpl {
    private static final TuyaDeviceActivatorImpl INSTANCE = new TuyaDeviceActivatorImpl();

    public static TuyaDeviceActivatorImpl getInstance() {
        return INSTANCE;
    }

    public long getCurrentHomeId() {
        AbsBizBundleFamilyService service = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        return service == null ? 0 : service.getCurrentHomeId();
    }
}
