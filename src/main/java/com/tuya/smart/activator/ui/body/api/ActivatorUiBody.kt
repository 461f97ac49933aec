/*
 * Forwards each IActivatorUiBody call unchanged to the ActivatorUiBodyService implementation that
 * MicroServiceManager finds by interface name. The lookup runs lazily on the first call and its
 * result is kept for the object's lifetime, so later calls reuse the same service instance.
 */
package com.tuya.smart.activator.ui.body.api

import android.app.Activity
import android.content.Context

import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.api.service.MicroServiceManager

object ActivatorUiBody : IActivatorUiBody {

    /**
     * The service is looked up by its fully qualified interface name and resolved only when a
     * method first touches it.
     */
    private val mActivatorUiBodyService: ActivatorUiBodyService by lazy {
        MicroServiceManager.getInstance()
            .findServiceByInterface(ActivatorUiBodyService::class.java.name)
    }

    override fun close() {
        mActivatorUiBodyService.close()
    }

    override fun launch(
        context: Context,
        target: CategoryLevelThirdBean,
        gwId: String?,
        isFromBleWifiScanPop: Boolean,
        appointLinkMode: Int
    ) {
        mActivatorUiBodyService.launch(
            context,
            target,
            gwId,
            isFromBleWifiScanPop,
            appointLinkMode
        )
    }

    override fun skipQRCodeActivatorPage(context: Activity, uuid: String) {
        mActivatorUiBodyService.skipQRCodeActivatorPage(
            context,
            uuid
        )
    }
}
