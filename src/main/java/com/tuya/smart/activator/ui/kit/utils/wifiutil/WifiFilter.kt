/*
 * Supplies predicates over WifiScanResult that return true for networks matching a condition, such
 * as 5 GHz-only, open, weak or unsuitable, plus helpers that OR several predicates together or
 * negate one. Most predicates read only the scan result. passwordNotRightFilter also checks the
 * system WifiManager's saved networks, and notSuitableSSIDFilter asks BindDeviceUtils using the
 * SDK application.
 */
package com.tuya.smart.activator.ui.kit.utils.wifiutil

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.tuya.smart.activator.ui.kit.utils.BindDeviceUtils
import com.tuya.smart.sdk.TuyaSdk

object WifiFilter {
    val noneFilter: (WifiScanResult) -> Boolean = { _ ->
        false
    }

    val fiveGFilter: (WifiScanResult) -> Boolean = {
        it.is5G() && !it.is245G()
    }

    val fiveGAndEapFilter: (WifiScanResult) -> Boolean = {
        it.is5G() || it.encrypt == WifiEncryptType.EAP
    }

    val passwordFilter: (WifiScanResult) -> Boolean = {
        !it.isOpenWifi()
    }

    val notSuitableSSIDFilter: (WifiScanResult) -> Boolean = {
        !BindDeviceUtils.isSuitableAP(TuyaSdk.getApplication(), it.ssid)
    }

    /**
     * rssiLevel ranges from 0 to 3, so levels 0 and 1 count as low.
     */
    val rssiLevelLowFilter: (WifiScanResult) -> Boolean = {
        it.rssiLevel < 2
    }

    val passwordNotRightFilter: (WifiScanResult) -> Boolean = {
        val configuredNetworks = mWifiManager.configuredNetworks
        var ret = false
        configuredNetworks?.let { networks ->
            for (network in networks) {
                // Saved configurations quote their SSID, so the quotes are stripped before
                // comparing it with the scan SSID.
                if (network.SSID != null && it.ssid == network.SSID.replace("\"", "")) {
                    if (network.status == WifiConfiguration.Status.DISABLED) {
                        ret = true
                        break
                    }
                }
            }
        }
        ret;
    }

    /**
     * 组合过滤器
     */
    fun combineFilter(vararg filters: (WifiScanResult) -> Boolean): (WifiScanResult) -> Boolean = {
        var res = false
        for (filter in filters) {
            // Acts as a logical OR: it stops at the first filter that matches, and with no filters
            // the result is false.
            if (filter(it)) {
                res = true
                break
            }
        }
        res
    }

    /**
     * 反向过滤器
     */
    fun reverseFilter(filters: (WifiScanResult) -> Boolean): (WifiScanResult) -> Boolean = {
        !filters(it)
    }

    private val mWifiManager =
        (TuyaSdk.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
}
