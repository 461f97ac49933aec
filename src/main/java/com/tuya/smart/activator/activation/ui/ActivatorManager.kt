/*
 * Process-wide holder through which screens share a device list and a response callback; onDestroy
 * clears both, so reads return null until they are set again.
 */
package com.tuya.smart.activator.activation.ui

import com.tuya.smart.activator.config.api.IResponse
import com.tuya.smart.sdk.bean.DeviceBean

object ActivatorManager {

    private var devices: List<DeviceBean>? = null

    @JvmStatic
    fun onDestroy() {
        devices = null
        response = null
    }

    @JvmStatic
    var response: IResponse? = null

    @JvmStatic
    fun getDeviceList(): List<DeviceBean>? {
        return devices
    }

    @JvmStatic
    fun setDeviceList(devices: List<DeviceBean>) {
        this.devices = devices
    }
}
