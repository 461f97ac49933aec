/*
 * Reports whether Bluetooth activation is supported. The result is true when either the BLE mesh
 * pack-config flag or the plain BLE pack-config flag is set, and each flag falls back to its
 * bundled boolean resource.
 */
package com.tuya.smart.activator.ui.kit.utils

import com.tuya.smart.activator.ui.kit.R
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.tuyapackconfig.PackConfig

object ActivatorStateFromConstant {
    fun isSupportBluetooth(): Boolean {
        val context = TuyaSdk.getApplication()
        return PackConfig.getBoolean(
            "is_need_blemesh_support",
            context.resources.getBoolean(R.bool.is_need_blemesh_support)
        )
                || PackConfig.getBoolean(
            "is_need_ble_support",
            TuyaSdk.getApplication().resources.getBoolean(R.bool.is_need_ble_support)
        )

    }
}
