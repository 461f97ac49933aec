/*
 * Lets a home result carry a cache flag: subclasses implement the two-argument onSuccess, while
 * the deprecated one-argument onSuccess is a no-op default.
 */
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public abstract class ITuyaHomeResultCallbackEx implements ITuyaHomeResultCallback {

    @Deprecated
    @Override
    public void onSuccess(HomeBean bean) {

    }

    /**
     * 功能与 onSuccess(HomeBean bean) 是一样的，并增加返回是否命中缓存的标记。
     * 如想要获取是否命中缓存，请复写该方法。
     * @param homeBean 家庭信息
     * @param isCache 是否来自于缓存
     */
    public abstract void onSuccess(HomeBean homeBean, boolean isCache);

    /**
     * Calls the flagged variant first, then the legacy one.
     */
    public void onSuccessEx(HomeBean homeBean, boolean isCache) {
        onSuccess(homeBean, isCache);
        onSuccess(homeBean);
    }
}
