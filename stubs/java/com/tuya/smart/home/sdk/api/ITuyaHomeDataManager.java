// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeDataManager {
    HomeBean getHomeBean(long homeId);
}
