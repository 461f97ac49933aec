/*
 * Forwards device activation to a TyDeviceActivatorService implementation. The service is looked
 * up once, through MicroServiceManager, when the single instance is created. If that lookup finds
 * nothing, startActivator does nothing and never calls back the IResponse.
 */
package com.tuya.smart.activator.config.api;

import android.app.Activity;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

class TyDeviceActivatorImpl implements ITyActivator {

    private TyDeviceActivatorService mTyDeviceActivatorService;

    private TyDeviceActivatorImpl() {
        if (null == mTyDeviceActivatorService) {
            mTyDeviceActivatorService = (TyDeviceActivatorService) MicroServiceManager.getInstance().findServiceByInterface(TyDeviceActivatorService.class.getName());
        }
    }

    public static ITyActivator getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialisation guarantees that construction and the service lookup happen once, even across
     * threads.
     */
    private static class SingletonClassInstance {
        private static final TyDeviceActivatorImpl instance = new TyDeviceActivatorImpl();
    }

    @Override
    public void startActivator(Activity activity, List<DeviceBean> deviceBeanList, IResponse iResponse) {
        // With no service found, the request is dropped silently.
        if (null != mTyDeviceActivatorService) {
            mTyDeviceActivatorService.startActivator(activity, deviceBeanList, iResponse);
        }
    }
}
