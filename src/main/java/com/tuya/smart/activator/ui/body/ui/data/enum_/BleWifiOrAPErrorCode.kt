package com.tuya.smart.activator.ui.body.ui.data.enum_

/**
 * Why a Bluetooth-Wi-Fi or hotspot pairing failed: the code the device reports and the reason
 * shown to the user.
 */
enum class BleWifiOrAPErrorCode(val errorCode: Int, val desc: String) {
    FORM_ERROR(1, "The pairing data sent to the device was not valid."),
    NOT_FOUND_ROUTER(2, "The device could not find the Wi-Fi network."),
    WIFI_PASSWORD_ERROR(3, "The Wi-Fi password is wrong."),
    CANNOT_NOT_CONNECT_ROUTER(4, "The device could not connect to the router."),
    DHCP_DISPATCH_FAIL(5, "The router gave the device no address."),
    CONNOT_NOT_CONNECT_CLOUDY(6, "The device could not reach the cloud."),
    SUB_DEV_OVER_LIMIT(7, "The gateway has as many devices as it can hold."),
    TIMEOUT(8, "Pairing timed out."),
    OTHER(9, "Pairing failed.")
}
