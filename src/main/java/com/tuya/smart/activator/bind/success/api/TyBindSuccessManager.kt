/*
 * Exposes the bind-success service as a singleton object. It resolves the registered
 * TyBindSuccessService once and passes every call and its arguments straight to it, adding no
 * logic of its own.
 */
package com.tuya.smart.activator.bind.success.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.bind.success.api.interfaces.IBindSuccessService
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.sdk.bean.DeviceBean

object TyBindSuccessManager : IBindSuccessService {

    /**
     * Resolved on first use rather than when the object is created. If the looked-up service is
     * missing or has another type, the cast throws on that first call.
     */
    private val service by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface(TyBindSuccessService::class.java.name) as TyBindSuccessService
    }

    override fun actionStartPage(context: Context) = service.actionStartPage(context)

    override fun actionStartPage(
        context: Activity,
        direction: Int,
        finishLastActivity: Boolean
    ) {
        service.actionStartPage(context, direction, finishLastActivity)
    }

    /**
     * Reads the bindSuccessFragment property of the resolved service.
     */
    override fun getBindSuccessFragment() = service.bindSuccessFragment

    override fun registerResultListener(listener: IResultListener) {
        service.registerResultListener(listener)
    }

    override fun unregisterResultListener() {
        service.unregisterResultListener()
    }

    override fun setDeviceList(
        deviceList: List<DeviceBean>,
        failureList: List<TyDeviceActiveLimitBean>
    ) {
        service.setDeviceList(deviceList, failureList)
    }


    override fun setCloseDeviceListPage(isFinish: Boolean) {
        service.setCloseDeviceListPage(isFinish)
    }
}
