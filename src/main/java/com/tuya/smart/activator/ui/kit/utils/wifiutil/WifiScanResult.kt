/*
 * Merges scan entries for one access point. Repeated setFrequency and setLevel calls build up its
 * bands and its strongest signal, and the getters derive the encryption, a band label and a 0-3
 * signal level from that state.
 */
package com.tuya.smart.activator.ui.kit.utils.wifiutil

import android.net.wifi.WifiManager
import com.tuya.smart.activator.ui.kit.extension.is24GHz
import com.tuya.smart.activator.ui.kit.extension.is5GHz

/**
 * Only ssid and capabilities take part in equals and hashCode; the band and level state does not.
 */
data class WifiScanResult(val ssid: String, val capabilities: String) {
    private var has24G: Boolean = false
    private var has5G: Boolean = false
    private var maxLevel = Int.MIN_VALUE

    val encrypt: WifiEncryptType
        get() = when {
            // Checked in this order, so capabilities such as [WPA2-EAP-CCMP] yield EAP, and
            // anything without WEP, PSK or EAP is OPEN.
            capabilities.contains(WEP) -> WifiEncryptType.WEP
            capabilities.contains(PSK) -> WifiEncryptType.PSK
            capabilities.contains(EAP) -> WifiEncryptType.EAP
            else -> WifiEncryptType.OPEN
        }

    val frequency: String
        get() = when {
            is245G() -> "2.4G/5G"
            is24G() -> "2.4G"
            is5G() -> "5G"
            else -> ""
        }

    val rssiLevel: Int
        get() = WifiManager.calculateSignalLevel(
            maxLevel,
            LEVEL_NUM
        )


    fun is245G() = has24G && has5G

    fun is24G() = has24G && !has5G

    fun is5G() = !has24G && has5G

    fun isOpenWifi() = WifiEncryptType.OPEN == encrypt


    fun setFrequency(freq: Int) {
        if (freq.is24GHz()) {
            has24G = true
        }
        if (freq.is5GHz()) {
            has5G = true
        }
    }

    fun setLevel(level: Int) {
        maxLevel = Math.max(maxLevel, level)
    }


    companion object {
        const val EAP = "EAP"
        const val PSK = "PSK"
        const val WEP = "WEP"

        const val LEVEL_NUM = 4
    }
}
