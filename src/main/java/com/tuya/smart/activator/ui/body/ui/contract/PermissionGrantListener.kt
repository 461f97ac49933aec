package com.tuya.smart.activator.ui.body.ui.contract

/**
 * What a Wi-Fi choosing page hears from its screen about the location permission and Wi-Fi.
 */
interface PermissionGrantListener {
    fun onPermissionGrant()

    fun onWifiConnect()

    fun onNoPermissionTip(isShow: Boolean)
}
