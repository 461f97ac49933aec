/*
 * Forwards device discovery calls to a TyDeviceDiscoverService implementation. The service is
 * looked up once, through MicroServiceManager, when the lazily created single instance is built.
 * Every public method checks that reference, so if the lookup found nothing, scans, stops and
 * popups are silent no-ops and no IResponse callback fires.
 */
package com.tuya.smart.activator.config.api;

import android.app.Activity;

import com.tuya.smart.api.service.MicroServiceManager;

class TyDeviceDiscoverImpl implements ITyDiscover {

    private TyDeviceDiscoverService mTyDeviceDiscoverService;

    private TyDeviceDiscoverImpl() {
        if (null == mTyDeviceDiscoverService) {
            mTyDeviceDiscoverService = (TyDeviceDiscoverService) MicroServiceManager.getInstance().findServiceByInterface(TyDeviceDiscoverService.class.getName());
        }
    }

    public static ITyDiscover getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * The holder class delays construction until the first getInstance call, and class
     * initialisation makes the single construction thread-safe.
     */
    private static class SingletonClassInstance {
        private static final TyDeviceDiscoverImpl instance = new TyDeviceDiscoverImpl();
    }

    @Override
    public void startScan(IResponse iResponse) {
        // The same null guard as the other methods. A missing service never throws here.
        if (null != mTyDeviceDiscoverService) {
            mTyDeviceDiscoverService.startScan(iResponse);
        }
    }

    @Override
    public void popResponseView(Activity activity) {
        if (null != mTyDeviceDiscoverService) {
            mTyDeviceDiscoverService.popResponseView(activity);
        }
    }

    @Override
    public void stopScan() {
        if (null != mTyDeviceDiscoverService) {
            mTyDeviceDiscoverService.stopScan();
        }
    }

    @Override
    public void startOnlyBlueScan(IResponse iResponse) {
        if (null != mTyDeviceDiscoverService) {
            mTyDeviceDiscoverService.startOnlyBlueScan(iResponse);
        }
    }
}
