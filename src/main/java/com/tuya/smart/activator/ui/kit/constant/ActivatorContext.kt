/*
 * Holds process-wide activation state in a singleton: the chosen device category, network
 * credentials, gateway id, retry and failure flags, and the first activity of the flow. Any screen
 * can read or overwrite these fields, and values persist until they are reassigned. trackData
 * builds an analytics map from the chosen category and link mode, uploads it, and keeps it in
 * trackMap until clearCache.
 */
package com.tuya.smart.activator.ui.kit.constant

import android.app.Activity
import android.text.TextUtils
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.kit.R
import com.tuya.smart.activator.ui.kit.TuyaDataTrackManager
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.tuyapackconfig.PackConfig

object ActivatorContext {


    var isWifiRetry: Boolean = false
    var targetActivatorCategory: CategoryLevelThirdBean? = null
    var currentGatewayId: String? = null
    var currentPass: String? = null
    var currentSsid: String? = null
    var justSupportEzOrApMode = false
    // The stored value is not read back; the current home always comes from the activator
    var homeId: Long = 0
        get() = TuyaDeviceActivatorImpl.getInstance().currentHomeId
    var ezConfigFailureCount = 0
    var isFromBleWifiScanPop: Boolean = false
    var firstActivity: Activity? = null

    /**
     * Bluetooth counts as supported if either the mesh flag or the plain BLE flag is true. Each
     * flag is read from PackConfig, which falls back to the app's boolean resource.
     */
    fun isSupportBluetooth(): Boolean {
        val isSupportBlueMesh = PackConfig.getBoolean(
            "is_need_blemesh_support",
            TuyaSdk.getApplication().resources.getBoolean(R.bool.is_need_blemesh_support)
        )
        val isSupportBle = PackConfig.getBoolean(
            "is_need_ble_support",
            TuyaSdk.getApplication().resources.getBoolean(R.bool.is_need_ble_support)
        )
        return isSupportBlueMesh || isSupportBle
    }

    var trackMap: Map<String, Any>? = null

    /**
     * Does nothing if no category is chosen. For example, a set category with linkMode 0 gives a
     * map holding only the category. An empty category with linkMode 0 uploads nothing and leaves
     * trackMap unchanged.
     */
    fun trackData(linkMode: Int) {
        targetActivatorCategory?.let {

            val map: MutableMap<String, Any> = mutableMapOf()

            if (!TextUtils.isEmpty(it.category)) {
                map["category"] = it.category
            }
            if (linkMode != 0) {
                map["linkmode"] = linkMode
            }
            if (map.isNotEmpty()) {
                TuyaDataTrackManager.uploadTrackData(map)
                L.d("autoTrackData", map.toString())
                trackMap = map
            }

        }
    }

    /**
     * A null mode maps to 0, which leaves linkmode out of the map.
     */
    fun trackData(configModeEnum: ConfigModeEnum?) {
        trackData(configModeEnum?.type ?: 0)
    }

    fun clearCache() {
        trackMap = null
    }


}
