/*
 * Acts as the last filter of a device chain: it logs the list size and either passes the list on
 * or returns it unchanged.
 */
package com.tuya.smart.homepage.model.manager.chain;

import androidx.annotation.NonNull;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public final class EndLogFilter implements IDeviceFilter<DeviceBean> {
    private static final String TAG = "EndLogFilter";

    @Override
    public List<DeviceBean> apply(@NonNull List<DeviceBean> deviceBeans, Chain<DeviceBean> chain) {
        List<DeviceBean> tmp;
        // Proceeds only when the chain is a PredictableChain that reports itself legal; otherwise
        // the current list becomes the result.
        if (chain instanceof PredictableChain && ((PredictableChain) chain).isChainLegal()) {
            tmp = chain.proceed(deviceBeans);
            L.i(TAG, "tmp.size: " + tmp.size());
        } else {
            L.i(TAG, "leftoverList.size: " + deviceBeans.size());
            tmp = deviceBeans;
        }
        return tmp;
    }
}
