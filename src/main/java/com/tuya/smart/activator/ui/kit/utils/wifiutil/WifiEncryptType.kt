package com.tuya.smart.activator.ui.kit.utils.wifiutil

/**
 * How a Wi-Fi network is secured.
 */
enum class WifiEncryptType {
    WEP, PSK, EAP, OPEN
}
