// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeResultCallback {
    void onSuccess(HomeBean bean);

    void onError(String errorCode, String errorMsg);
}
