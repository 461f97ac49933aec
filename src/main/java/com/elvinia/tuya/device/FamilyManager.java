package com.elvinia.tuya.device;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

/**
 * The home the user works in: the first of the user's homes until another is chosen. The
 * registered family service's current home follows it.
 */
public class FamilyManager {
    private static final FamilyManager instance = new FamilyManager();
    private long currentHomeId;

    public static FamilyManager getInstance() {
        return instance;
    }

    public long getCurrentHomeId() {
        return currentHomeId;
    }

    public void setCurrentHomeId(long currentHomeId) {
        this.currentHomeId = currentHomeId;
        AbsBizBundleFamilyService service = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        if (service != null) {
            service.setCurrentHomeId(currentHomeId);
        }
    }

    /** Keeps the current home when it is among homes, or else takes the first. */
    public void setHomes(List<HomeBean> homes) {
        for (HomeBean home : homes) {
            if (home.getHomeId() == currentHomeId) {
                return;
            }
        }
        setCurrentHomeId(homes.isEmpty() ? 0 : homes.get(0).getHomeId());
    }
}
