/*
 * Answers the pre-scan checks for Bluetooth, location and Wi-Fi from the given Context. Location
 * counts as available only when the system location service is on and ACCESS_FINE_LOCATION is
 * granted. Wi-Fi counts only when it is connected and not disabled. The three request and result
 * methods have no statements.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import android.Manifest
import android.content.Context
import com.tuya.smart.activator.ui.kit.extension.hasPermission
import com.tuya.smart.activator.ui.kit.utils.BluetoothUtils
import com.tuya.smart.activator.ui.kit.utils.NetUtil
import com.tuya.smart.activator.ui.kit.utils.PermissionUtil

class PrePermissionPresenter(val mContext:Context){
    /**
     * bluetooth available state
     */
    fun isBluetoothAvailable(): Boolean {
        // This check reads only the adapter state, not permissions, and does not use mContext.
        return BluetoothUtils.isBluetoothEnabled()
    }

    /**
     * location available state
     */
    fun isLocationAvailable(): Boolean {
        val locationServiceEnable: Boolean = PermissionUtil.checkSystemGPSLocation(mContext)
        val locationPermissionAvailable = mContext.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        return locationServiceEnable && locationPermissionAvailable
    }

    /**
     * WiFi state
     */
    fun isWifiConnected(): Boolean {
        return NetUtil.isWifiConnected(mContext) && !NetUtil.isWifiDisabled(mContext)
    }

    fun requestBlueToothPermission() {

    }

    fun requestLocationPermission() {

    }

    fun onRequestPermissionResult() {

    }

}
