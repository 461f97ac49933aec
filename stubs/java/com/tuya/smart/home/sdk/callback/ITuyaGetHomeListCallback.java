// Stand-in for the smart-home cloud SDK's home list callback (not served by any registry).
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

public interface ITuyaGetHomeListCallback {
    void onSuccess(List<HomeBean> homes);

    void onError(String code, String error);
}
