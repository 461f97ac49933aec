/*
 * Implements the device list service by returning a new, empty TextView made with the application
 * context, whatever builder is passed in.
 */
package com.tuya.smart.homepage.device.list

import android.view.View
import android.widget.TextView

import com.tuya.smart.api.MicroContext
import com.tuya.smart.homepage.device.list.api.AbsDeviceListService
import com.tuya.smart.homepage.device.list.api.DeviceListBuilder

/**
 *
 * 设备列表服务实现类
 * Device list service implementation class
 */
class DeviceListServiceImpl : AbsDeviceListService() {

    override fun generateDeviceList(builder: DeviceListBuilder): View {
        return TextView(MicroContext.getApplication())
    }
}
