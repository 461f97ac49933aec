/*
 * Opens the Bluetooth scan screen through a service found by interface name in
 * MicroServiceManager, looked up lazily on first use.
 */
package com.tuya.smart.activator.bluescan.ui.api

import android.content.Context
import android.os.Bundle
import com.tuya.smart.api.service.MicroServiceManager

object TuyaBlueScanManager {

    private val service:TuyaBlueScanService by lazy {
        // The cast throws if no service is registered under that name.
        MicroServiceManager.getInstance().findServiceByInterface<TuyaBlueScanService>(TuyaBlueScanService::class.java.name) as TuyaBlueScanService
    }

    fun startBlueScanPage(context: Context,bundle: Bundle?,orientation:Int?){
        service.startBlueScanActivity(context, bundle, orientation)
    }
}
