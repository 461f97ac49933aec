/*
 * A singleton that fulfils IDeviceListService by handing every call to a TyDeviceListService found
 * through MicroServiceManager. Each method passes its argument or its return value straight
 * through, and this object keeps no state of its own.
 */
package com.tuya.smart.activator.device.list.api

import com.tuya.smart.activator.device.list.api.interfaces.IDeviceListService
import com.tuya.smart.activator.device.list.api.interfaces.IToolbarLineStateListener
import com.tuya.smart.activator.device.list.api.interfaces.IToolbarStateListener
import com.tuya.smart.api.service.MicroServiceManager

object TyDeviceListManager : IDeviceListService {
    /**
     * The service is looked up on first use and then kept. Because the result is cast to a
     * non-null type, a missing registration throws on that first call instead of giving null.
     */
    private val service: TyDeviceListService by lazy {
        MicroServiceManager.getInstance().findServiceByInterface<TyDeviceListService>(
            TyDeviceListService::class.java.name) as TyDeviceListService
    }

    /**
     * 获取设备列表Fragment
     */
    override fun getDeviceListFragment(): TyBaseDeviceListFragment? {
        return service.getDeviceListFragment()
    }

    /**
     * 注册监听
     */
    override fun registerToolbarLineStateListener(listener: IToolbarLineStateListener) {
        service.registerToolbarLineStateListener(listener)
    }

    /**
     * 注册监听
     */
    override fun registerToolbarStateListener(listener: IToolbarStateListener) {
        service.registerToolbarStateListener(listener)
    }

    /**
     * 取消注册
     */
    override fun unRegisterToolbarLineStateListener() {
        service.unRegisterToolbarLineStateListener()
    }

    /**
     * 取消注册
     */
    override fun unRegisterToolbarStateListener() {
        service.unRegisterToolbarStateListener()
    }

}
