/*
 * Declares the scan and activation calls of IScanDevicePresneter. In this class every override has
 * an empty body, so each call returns at once without changing any state.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.bluescan.ui.base.IScanDevicePresneter

/**
 * Bluetooth and wifi scan presenter
 */
class AutoScanDevicePresenter : IScanDevicePresneter {

    /**
     * Start scan devices
     */
    override fun startScan() {

    }

    override fun stopScan() {

    }

    override fun startActivate(data: TyDiscoverDeviceData) {

    }

    override fun cancelDeviceActivate(data: TyDiscoverDeviceData) {

    }

    override fun startAllDeviceActivate() {

    }

}
